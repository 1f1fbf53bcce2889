package com.e.a.model;

/**
 * EventParser.parseBufferChange builds this. position and duration pass through
 * JsonUtils.toMillis.
 */
public class BufferChangeInfo {
    private int bufferPercent;
    /**
     * Both are milliseconds, already converted by JsonUtils.toMillis. bufferPercent is stored as
     * given.
     */
    private long position, duration;

    public BufferChangeInfo(int bufferPercent, long position, long duration) {
        this.bufferPercent = bufferPercent;
        this.position = position;
        this.duration = duration;
    }
}
