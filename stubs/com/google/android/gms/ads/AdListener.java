// Stand-in for the Google Mobile Ads SDK (not served here): the ad event callbacks.
// Members the app only calls under scrambled names keep those names.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** onAdLoaded. */
    public void a() {
    }

    /** onAdClosed. */
    public void b() {
    }

    /** The user opened the ad (a tap on the banner). */
    public void c() {
    }

    /** The stand-in's loads always succeed, so it never calls this. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
