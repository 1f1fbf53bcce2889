// Stand-in for ExoPlayer 1.x's chunk.Format: the format of the video or audio being played.
package com.google.android.a.b;

public class j {
    public final String a;
    public final String b;
    public final int c;
    public final int d;
    public final int e;
    public final float f;
    public final int g;
    public final int h;
    public final String j;

    /** id, mimeType, bitrate, width, height, frameRate, channels, sampleRate, language; -1 = unknown. */
    public j(String id, String mimeType, int bitrate, int width, int height, float frameRate,
            int channels, int sampleRate, String language) {
        a = id;
        b = mimeType;
        c = bitrate;
        d = width;
        e = height;
        f = frameRate;
        g = channels;
        h = sampleRate;
        j = language;
    }
}
