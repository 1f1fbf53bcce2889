// Stand-in for the ad SDK's ad error (scrambled com.google.ads.a.a.b.c_2; the IMA SDK is not served
// here): a message with the kind of failure and its number.
package com.google.ads.a.a.b;

public final class c_2 extends Exception {
    private final a_2 code;

    c_2(a_2 code, String message) {
        super(message);
        this.code = code;
    }

    public a_2 a() {
        return code;
    }

    public int b() {
        return code.number;
    }

    /** The kinds of failure, with their numbers. */
    public enum a_2 {
        ADS_REQUEST_NETWORK_ERROR(1012),
        FAILED_TO_REQUEST_ADS(1005),
        UNKNOWN_AD_RESPONSE(1010),
        INTERNAL_ERROR(-1),
        UNKNOWN_ERROR(900),
        INVALID_ARGUMENTS(1101),
        PLAYLIST_NO_CONTENT_TRACKING(1205),
        VIDEO_PLAY_ERROR(400);

        final int number;

        a_2(int number) {
            this.number = number;
        }
    }
}
