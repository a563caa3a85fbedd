/*
 * Serializable, mutable holder of int values and boolean flags, read through getters and written
 * through setters with no checks or links between fields. Because it implements Serializable with
 * a fixed serialVersionUID, instances written with Java object serialization can be read back
 * while that id stays unchanged. Every field starts at zero or false until a setter runs.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

import java.io.Serializable;

public class AwardsBean implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7987723911171830410L;
    private int availabletime;
    /**
     * first defaults to false here, whereas SaveawardsBean starts its own first flag at true.
     */
    private boolean first;
    private boolean fiveday;
    private boolean fiverate;
    private int globescore;
    private int iqscore;
    private boolean islogin;
    private boolean ispause;
    private boolean isrestart;
    private int rightnum;
    private int score;
    private boolean share;
    /**
     * styles is a single int here, unlike the Integer list of the same name in SaveawardsBean.
     */
    private int styles;
    private int successive;
    private int totalquestion;

    public int getAvailabletime() {
        return availabletime;
    }

    public int getGlobescore() {
        return globescore;
    }

    public int getIqscore() {
        return iqscore;
    }

    public int getRightnum() {
        return rightnum;
    }

    public int getScore() {
        return score;
    }

    public int getStyles() {
        return styles;
    }

    public int getSuccessive() {
        return successive;
    }

    public int getTotalquestion() {
        return totalquestion;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isFiveday() {
        return fiveday;
    }

    public boolean isFiverate() {
        return fiverate;
    }

    /**
     * Boolean fields whose names already start with is get accessors such as isIslogin, isIspause
     * and isIsrestart, so JavaBeans introspection reports the properties as islogin, ispause and
     * isrestart.
     */
    public boolean isIslogin() {
        return islogin;
    }

    public boolean isIspause() {
        return ispause;
    }

    public boolean isIsrestart() {
        return isrestart;
    }

    public boolean isShare() {
        return share;
    }

    public void setAvailabletime(int availabletime) {
        this.availabletime = availabletime;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setFiveday(boolean fiveday) {
        this.fiveday = fiveday;
    }

    public void setFiverate(boolean fiverate) {
        this.fiverate = fiverate;
    }

    public void setGlobescore(int globescore) {
        this.globescore = globescore;
    }

    public void setIqscore(int iqscore) {
        this.iqscore = iqscore;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    public void setIspause(boolean ispause) {
        this.ispause = ispause;
    }

    public void setIsrestart(boolean isrestart) {
        this.isrestart = isrestart;
    }

    public void setRightnum(int rightnum) {
        this.rightnum = rightnum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setStyles(int styles) {
        this.styles = styles;
    }

    public void setSuccessive(int successive) {
        this.successive = successive;
    }

    public void setTotalquestion(int totalquestion) {
        this.totalquestion = totalquestion;
    }
}
