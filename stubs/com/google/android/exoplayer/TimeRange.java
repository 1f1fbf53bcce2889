// Stand-in for ExoPlayer 1.x's TimeRange (not served here): the span of the media that can be played.
package com.google.android.exoplayer;

public class TimeRange {
    private final long startMs;
    private final long endMs;

    public TimeRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /** Fills out with [start, end] in ms and returns it. */
    public long[] getCurrentBoundsMs(long[] out) {
        // A null or too-short out throws here, while ExoPlayer allocates a new array.
        out[0] = startMs;
        out[1] = endMs;
        return out;
    }
}
