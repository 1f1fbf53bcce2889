// Stand-in for the IMA SDK's player.VideoProgressUpdate (not served here): a position and a duration,
// given in milliseconds and read in seconds.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {
    /** The progress of a video whose time is not known yet. */
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1L, -1L);

    private final long currentMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentMs, long durationMs) {
        this.currentMs = currentMs;
        this.durationMs = durationMs;
    }

    /** The position in seconds. */
    public float getCurrentTime() {
        return currentMs / 1000f;
    }

    /** The duration in seconds. */
    public float getDuration() {
        return durationMs / 1000f;
    }
}
