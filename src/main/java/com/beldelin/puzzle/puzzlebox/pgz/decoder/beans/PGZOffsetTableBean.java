/*
 * Mutable table of five offset and length pairs held as longs, one pair per section named in the
 * fields. Every value defaults to zero, and the setters accept any long, including negative
 * values, without checks.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class PGZOffsetTableBean {
    /**
     * Each section is described by a Len field and an Offset field, but no method here relates the
     * two, so keeping a pair consistent rests with whoever sets them.
     */
    private long answerListLen;
    private long answerListOffset;

    private long answerRuleLen;
    private long answerRuleOffset;

    private long pgzInfoLen;
    private long pgzInfoOffset;

    private long quesListLen;
    private long quesListOffset;

    /**
     * The length field is spelled resTabelLen while its partner is resTableOffset, so the
     * accessors are getResTabelLen and getResTableOffset, and callers must use these exact
     * spellings.
     */
    private long resTabelLen;
    private long resTableOffset;

    public long getAnswerListLen() {
        return answerListLen;
    }

    public long getAnswerListOffset() {
        return answerListOffset;
    }

    public long getAnswerRuleLen() {
        return answerRuleLen;
    }

    public long getAnswerRuleOffset() {
        return answerRuleOffset;
    }

    public long getPgzInfoLen() {
        return pgzInfoLen;
    }

    public long getPgzInfoOffset() {
        return pgzInfoOffset;
    }

    public long getQuesListLen() {
        return quesListLen;
    }

    public long getQuesListOffset() {
        return quesListOffset;
    }

    public long getResTabelLen() {
        return resTabelLen;
    }

    public long getResTableOffset() {
        return resTableOffset;
    }

    public void setAnswerListLen(long answerListLen) {
        this.answerListLen = answerListLen;
    }

    public void setAnswerListOffset(long answerListOffset) {
        this.answerListOffset = answerListOffset;
    }

    public void setAnswerRuleLen(long answerRuleLen) {
        this.answerRuleLen = answerRuleLen;
    }

    public void setAnswerRuleOffset(long answerRuleOffset) {
        this.answerRuleOffset = answerRuleOffset;
    }

    public void setPgzInfoLen(long pgzInfoLen) {
        this.pgzInfoLen = pgzInfoLen;
    }

    public void setPgzInfoOffset(long pgzInfoOffset) {
        this.pgzInfoOffset = pgzInfoOffset;
    }

    public void setQuesListLen(long quesListLen) {
        this.quesListLen = quesListLen;
    }

    public void setQuesListOffset(long quesListOffset) {
        this.quesListOffset = quesListOffset;
    }

    public void setResTabelLen(long resTabelLen) {
        this.resTabelLen = resTabelLen;
    }

    public void setResTableOffset(long resTableOffset) {
        this.resTableOffset = resTableOffset;
    }
}
