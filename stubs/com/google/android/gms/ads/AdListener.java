// Stand-in for the Google Mobile Ads SDK (not served here): the ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    /** The user opened the ad (a tap on the banner). */
    public void onAdOpened() {
    }

    /** The stand-in's loads always succeed, so it never calls this. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
