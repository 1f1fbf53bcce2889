// Stand-in for ExoPlayer 1.x's MediaFormat: one track a renderer can select.
package com.google.android.a;

public class s {
    public final String a;
    public final String b;
    public final int c;
    public final boolean g;
    public final int h;
    public final int i;
    public final String r;

    /** id, mimeType, bitrate, adaptive, width, height, language; -1 = unknown. */
    public s(String id, String mimeType, int bitrate, boolean adaptive, int width, int height,
            String language) {
        a = id;
        b = mimeType;
        c = bitrate;
        g = adaptive;
        h = width;
        i = height;
        r = language;
    }
}
