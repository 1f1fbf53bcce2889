// Stand-in for the ad SDK's display container (scrambled com.google.ads.a.a.b.b_2; the IMA SDK is not
// served here): the player and the view the ads of a request are shown with.
package com.google.ads.a.a.b;

import android.view.ViewGroup;

public final class b_2 {
    com.google.ads.a.a.b.a.c_2 player;
    ViewGroup container;

    public void a(com.google.ads.a.a.b.a.c_2 player) {
        this.player = player;
    }

    public void a(ViewGroup container) {
        this.container = container;
    }
}
