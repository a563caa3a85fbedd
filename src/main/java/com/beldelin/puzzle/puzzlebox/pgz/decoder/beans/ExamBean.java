/*
 * Serializable, mutable holder of an int array, four ints and a pause flag, each exposed through
 * plain accessors with no checks. The fixed serialVersionUID lets serialized instances be read
 * back while the class stays compatible.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

import java.io.Serializable;

public class ExamBean implements Serializable {
    private static final long serialVersionUID = 3067015007783485148L;
    private int[] answer;
    private int availabletime;
    private int index;
    private boolean pause;
    private int style;
    private int totaltime;

    /**
     * Returns the stored array itself, not a copy, so changes the caller makes to its elements are
     * seen through this bean.
     */
    public int[] getAnswer() {
        return answer;
    }

    public int getAvailabletime() {
        return availabletime;
    }

    public int getIndex() {
        return index;
    }

    public int getStyle() {
        return style;
    }

    public int getTotaltime() {
        return totaltime;
    }

    public boolean isPause() {
        return pause;
    }

    /**
     * Keeps the passed array reference as is; passing null makes getAnswer return null.
     */
    public void setAnswer(int[] answer) {
        this.answer = answer;
    }

    public void setAvailabletime(int availabletime) {
        this.availabletime = availabletime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTotaltime(int totaltime) {
        this.totaltime = totaltime;
    }
}
