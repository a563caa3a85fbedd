/*
 * Mutable holder of two strings, three ints and a flag, exposed through accessors whose names keep
 * the field's m prefix, such as getmAuthor and ismUseMarkRule. The fields are declared after the
 * accessors; Java allows this, so the order has no effect.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class PGZInfoBean {
    public String getmAuthor() {
        return mAuthor;
    }

    public int getmLimitTime() {
        return mLimitTime;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public int getmQuestionCount() {
        return mQuestionCount;
    }

    public int getmResourceCount() {
        return mResourceCount;
    }

    public boolean ismUseMarkRule() {
        return mUseMarkRule;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public void setmLimitTime(int mLimitTime) {
        this.mLimitTime = mLimitTime;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public void setmQuestionCount(int mQuestionCount) {
        this.mQuestionCount = mQuestionCount;
    }

    public void setmResourceCount(int mResourceCount) {
        this.mResourceCount = mResourceCount;
    }

    public void setmUseMarkRule(boolean mUseMarkRule) {
        this.mUseMarkRule = mUseMarkRule;
    }

    /**
     * Both String fields stay null until their setters run.
     */
    private String mAuthor;
    private String mPackageName;
    private int mResourceCount;
    /**
     * These explicit zero initializers match the default int value, so an unset count or limit
     * reads as 0 either way, just as mResourceCount does.
     */
    private int mQuestionCount = 0;
    private int mLimitTime = 0;
    private boolean mUseMarkRule;

}
