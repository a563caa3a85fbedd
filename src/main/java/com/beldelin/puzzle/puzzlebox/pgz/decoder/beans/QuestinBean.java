/*
 * Mutable holder of an id, a type and two lists, one of OptionResourceBean entries and one of
 * QuestionResourceBean entries.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

import java.util.List;

public class QuestinBean {
    private int item_id;
    /**
     * Both lists are null until set, and the getters return the stored list objects, so additions
     * made through a getter change this bean's contents.
     */
    private List<OptionResourceBean> optionresource;
    private List<QuestionResourceBean> questionresource;
    private int questiontype;

    public int getItem_id() {
        return item_id;
    }

    public List<OptionResourceBean> getOptionresource() {
        return optionresource;
    }

    public List<QuestionResourceBean> getQuestionresource() {
        return questionresource;
    }

    public int getQuestiontype() {
        return questiontype;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public void setOptionresource(List<OptionResourceBean> optionresource) {
        this.optionresource = optionresource;
    }

    public void setQuestionresource(List<QuestionResourceBean> questionresource) {
        this.questionresource = questionresource;
    }

    public void setQuestiontype(int questiontype) {
        this.questiontype = questiontype;
    }
}
