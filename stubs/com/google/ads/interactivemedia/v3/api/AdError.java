// Stand-in for the IMA SDK's AdError (not served here): a message with the kind of failure and its
// number.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception {
    private final AdErrorCode code;

    AdError(AdErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public AdErrorCode getErrorCode() {
        return code;
    }

    public int getErrorCodeNumber() {
        return code.number;
    }

    /** The kinds of failure, with their numbers. */
    public enum AdErrorCode {
        /**
         * Only some of the IMA SDK's error codes are here; the real enum has many more.
         */
        ADS_REQUEST_NETWORK_ERROR(1012),
        FAILED_TO_REQUEST_ADS(1005),
        UNKNOWN_AD_RESPONSE(1010),
        INTERNAL_ERROR(-1),
        UNKNOWN_ERROR(900),
        INVALID_ARGUMENTS(1101),
        PLAYLIST_NO_CONTENT_TRACKING(1205),
        VIDEO_PLAY_ERROR(400);

        final int number;

        AdErrorCode(int number) {
            this.number = number;
        }
    }
}
