// Stands in for the IMA SDK's settings object (ImaSdkSettings, known here by its scrambled name),
// which the IMA SDK is not served to provide. An ad config holds one for its loader.
package com.google.ads.a.a.b;

public class o {
    boolean a;

    /** A switch of the settings, which the player turns on for the loaders it makes. */
    public void a(boolean on) {
        a = on;
    }
}
