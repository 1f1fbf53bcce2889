// Stand-in for ExoPlayer 1.x's chunk.Format (not served here): the format of the video or audio being played.
package com.google.android.exoplayer.chunk;

public class Format {
    public final String id;
    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int audioChannels;
    public final int audioSamplingRate;
    public final String language;

    /** id, mimeType, bitrate, width, height, frameRate, channels, sampleRate, language; -1 = unknown. */
    public Format(String id, String mimeType, int bitrate, int width, int height, float frameRate,
            int channels, int sampleRate, String language) {
        this.id = id;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        audioChannels = channels;
        audioSamplingRate = sampleRate;
        this.language = language;
    }
}
