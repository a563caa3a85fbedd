/*
 * Mutable pair of ints, a display value and an option index, with no checks and both defaulting to
 * zero; the accessor names keep the field's capital X.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class OptionResourceBean {
    private int display;
    private int options_indeX;

    public int getDisplay() {
        return display;
    }

    public int getOptions_indeX() {
        return options_indeX;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setOptions_indeX(int options_indeX) {
        this.options_indeX = options_indeX;
    }
}
