/*
 * Mutable holder of a byte array with an int id and an int type. The array is stored and returned
 * by reference, so the bean and its callers share the same bytes.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class PGZRealResourceBean {
    private byte[] res;
    private int resId;
    private int res_type;

    public byte[] getRes() {
        return res;
    }

    public int getResId() {
        return resId;
    }

    public int getRes_type() {
        return res_type;
    }

    public void setRes(byte[] res) {
        this.res = res;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setRes_type(int res_type) {
        this.res_type = res_type;
    }
}
