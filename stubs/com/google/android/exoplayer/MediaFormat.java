// Stand-in for ExoPlayer 1.x's MediaFormat (not served here): one track a renderer can select.
package com.google.android.exoplayer;

public class MediaFormat {
    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final boolean adaptive;
    public final int width;
    public final int height;
    public final String language;

    /** id, mimeType, bitrate, adaptive, width, height, language; -1 = unknown. */
    public MediaFormat(String trackId, String mimeType, int bitrate, boolean adaptive, int width, int height,
            String language) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.adaptive = adaptive;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
