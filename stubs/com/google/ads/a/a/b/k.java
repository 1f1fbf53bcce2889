// Stand-in for the ad SDK's ads request (scrambled com.google.ads.a.a.b.k; the IMA SDK is not served
// here): the ad tag, the display container and the content progress provider.
package com.google.ads.a.a.b;

public final class k {
    String tag;
    b_2 container;
    com.google.ads.a.a.b.a.b_2 contentProgress;

    public void a(String tag) {
        this.tag = tag;
    }

    public void a(b_2 container) {
        this.container = container;
    }

    public void a(com.google.ads.a.a.b.a.b_2 contentProgress) {
        this.contentProgress = contentProgress;
    }
}
