/*
 * Mutable holder pairing a question id with an option index; the setters store any int without
 * checks, and both fields default to zero.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class AnswerBean {
    private int optionindex;
    private int questionid;

    public int getOptionindex() {
        return optionindex;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setOptionindex(int optionindex) {
        this.optionindex = optionindex;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }
}
