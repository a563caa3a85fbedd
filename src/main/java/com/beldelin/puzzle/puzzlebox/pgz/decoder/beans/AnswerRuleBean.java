/*
 * Mutable holder pairing a question id with a score; the setters store any int without checks, and
 * unset fields read as zero.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class AnswerRuleBean {
    private int questionid;
    private int score;

    public int getQuestionid() {
        return questionid;
    }

    public int getScore() {
        return score;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
