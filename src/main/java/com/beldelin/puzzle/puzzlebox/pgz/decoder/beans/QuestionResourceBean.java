/*
 * Mutable pair of ints, a display value and a question index, with no checks; it mirrors
 * OptionResourceBean but uses an all lower-case field name.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class QuestionResourceBean {
    private int display;
    private int questions_index;

    public int getDisplay() {
        return display;
    }

    public int getQuestions_index() {
        return questions_index;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setQuestions_index(int questions_index) {
        this.questions_index = questions_index;
    }
}
