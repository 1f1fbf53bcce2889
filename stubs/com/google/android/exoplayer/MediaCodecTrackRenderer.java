// Stand-in for ExoPlayer 1.x's MediaCodecTrackRenderer (not served here), for its decoder initialisation exception.
package com.google.android.exoplayer;

public class MediaCodecTrackRenderer {
    public static class DecoderInitializationException extends Exception {
        /** The name of the decoder that failed, or null when none could be found. */
        public final String decoderName;

        public DecoderInitializationException(String message, String decoderName) {
            super(message);
            this.decoderName = decoderName;
        }
    }
}
