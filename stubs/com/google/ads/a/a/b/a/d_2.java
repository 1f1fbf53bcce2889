// Stand-in for the ad SDK's progress value (scrambled com.google.ads.a.a.b.a.d_2; the IMA SDK is not
// served here): a position and a duration, given in milliseconds and read in seconds.
package com.google.ads.a.a.b.a;

public final class d_2 {
    /** The progress of a video whose time is not known yet. */
    public static final d_2 a = new d_2(-1L, -1L);

    private final long currentMs;
    private final long durationMs;

    public d_2(long currentMs, long durationMs) {
        this.currentMs = currentMs;
        this.durationMs = durationMs;
    }

    /** The position in seconds. */
    public float a() {
        return currentMs / 1000f;
    }

    /** The duration in seconds. */
    public float b() {
        return durationMs / 1000f;
    }
}
