// Stand-in for ExoPlayer 1.x's extractor.ExtractorSampleSource, for its "unrecognized input format" exception.
package com.google.android.a.e;

public class h {
    public static class e_2 extends Exception {
        public e_2(String message) {
            super(message);
        }
    }
}
