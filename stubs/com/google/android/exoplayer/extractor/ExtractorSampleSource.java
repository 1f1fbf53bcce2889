// Stand-in for ExoPlayer 1.x's extractor.ExtractorSampleSource (not served here), for its "unrecognized input format" exception.
package com.google.android.exoplayer.extractor;

public class ExtractorSampleSource {
    public static class UnrecognizedInputFormatException extends Exception {
        public UnrecognizedInputFormatException(String message) {
            super(message);
        }
    }
}
