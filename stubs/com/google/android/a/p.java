// Stand-in for ExoPlayer 1.x's MediaCodecTrackRenderer, for its decoder initialisation exception.
package com.google.android.a;

public class p {
    public static class a_2 extends Exception {
        /** The name of the decoder that failed, or null when none could be found. */
        public final String c;

        public a_2(String message, String decoderName) {
            super(message);
            c = decoderName;
        }
    }
}
