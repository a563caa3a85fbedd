/*
 * Mutable holder of an int id and two long offsets, a begin and an end, set without checks.
 * Nothing here requires the end to be at or after the begin.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class PGZResourceBean {
    private long resBeginOffset;
    private long resEndOffset;
    private int resId;

    public long getResBeginOffset() {
        return resBeginOffset;
    }

    public long getResEndOffset() {
        return resEndOffset;
    }

    public int getResId() {
        return resId;
    }

    public void setResBeginOffset(long resBeginOffset) {
        this.resBeginOffset = resBeginOffset;
    }

    public void setResEndOffset(long resEndOffset) {
        this.resEndOffset = resEndOffset;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
