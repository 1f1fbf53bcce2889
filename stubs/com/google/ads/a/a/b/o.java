// Stand-in for the ad SDK's settings (scrambled com.google.ads.a.a.b.o; the IMA SDK is not served
// here): an ad config holds one for its loader.
package com.google.ads.a.a.b;

public class o {
    boolean a;

    /** A switch of the settings, which the player turns on for the loaders it makes. */
    public void a(boolean on) {
        a = on;
    }
}
