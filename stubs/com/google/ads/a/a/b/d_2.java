// Stand-in for the ad SDK's ad error event (scrambled com.google.ads.a.a.b.d_2; the IMA SDK is not
// served here) and its listener.
package com.google.ads.a.a.b;

public final class d_2 {
    private final c_2 error;

    d_2(c_2 error) {
        this.error = error;
    }

    public c_2 a() {
        return error;
    }

    public interface a_2 {
        void a(d_2 event);
    }
}
