// Stand-in for the ad SDK's "ads manager loaded" event (scrambled com.google.ads.a.a.b.i; the IMA SDK
// is not served here).
package com.google.ads.a.a.b;

public final class i {
    private final h manager;

    i(h manager) {
        this.manager = manager;
    }

    public h a() {
        return manager;
    }
}
