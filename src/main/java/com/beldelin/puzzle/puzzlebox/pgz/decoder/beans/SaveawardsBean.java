/*
 * Serializable, mutable holder of two flags and three lists of Integer values, with a fixed
 * serialVersionUID for Java object serialization.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveawardsBean implements Serializable {
    private static final long serialVersionUID = -2665377060796495286L;
    private boolean fivedays;
    /**
     * first starts true rather than false, so a new instance reports isFirst() as true until
     * setFirst(false) runs.
     */
    private boolean first = true;
    /**
     * The lists start empty rather than null, so callers can add to them at once; the setters
     * replace them outright and accept null.
     */
    private List<Integer> days = new ArrayList();
    private List<Integer> styles = new ArrayList();
    private List<Integer> awards = new ArrayList();

    public List<Integer> getAwards() {
        return awards;
    }

    public List<Integer> getDays() {
        return days;
    }

    public List<Integer> getStyles() {
        return styles;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isFivedays() {
        return fivedays;
    }

    public void setAwards(List<Integer> awards) {
        this.awards = awards;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setFivedays(boolean fivedays) {
        this.fivedays = fivedays;
    }

    public void setStyles(List<Integer> styles) {
        this.styles = styles;
    }
}
