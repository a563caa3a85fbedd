/*
 * Mutable holder for header values: two ints, a long timestamp and two byte arrays, all set and
 * read without checks.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.beans;

public class PGZHeaderBean {
    private int min_support;
    private byte[] reserved;// 保留字段
    private byte[] signature;// 签名字段
    private long timestamp;
    private int version;

    public int getMin_support() {
        return min_support;
    }

    /**
     * Both byte-array accessors hand back the stored array reference, so callers share and can
     * change the same bytes, and either array is null until its setter runs.
     */
    public byte[] getReserved() {
        return reserved;
    }

    public byte[] getSignature() {
        return signature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVersion() {
        return version;
    }

    public void setMin_support(int min_support) {
        this.min_support = min_support;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
