// Stand-in for the ad SDK's video ad player contract (scrambled com.google.ads.a.a.b.a.c_2; the IMA
// SDK is not served here): the player that renders the ads implements it, the ad manager drives it.
package com.google.ads.a.a.b.a;

public interface c_2 {
    /** Plays the loaded ad. */
    void a();

    /** Loads the ad at this address. */
    void a(String url);

    /** Stops the ad. */
    void b();

    /** Pauses the ad. */
    void c();

    /** Resumes the ad. */
    void d();

    void a(a_2 callback);

    void b(a_2 callback);

    /** The ad's progress, or {@link d_2#a} while it is not known. */
    d_2 g();

    /** What the ad player reports back to the ad manager. */
    interface a_2 {
        /** The ad plays. */
        void a();

        /** The ad paused. */
        void b();

        /** The ad resumed. */
        void c();

        /** The ad ended. */
        void d();

        /** The ad failed to play. */
        void e();
    }
}
