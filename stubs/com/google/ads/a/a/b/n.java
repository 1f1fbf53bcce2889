// Stand-in for the ad SDK's factory (scrambled com.google.ads.a.a.b.n; the IMA SDK is not served here):
// makes the loader, display containers and requests.
package com.google.ads.a.a.b;

import android.content.Context;

public final class n {
    private static n instance;

    public static synchronized n a() {
        if (instance == null) {
            instance = new n();
        }
        return instance;
    }

    public g a(Context context, o settings) {
        return new g();
    }

    public b_2 b() {
        return new b_2();
    }

    public k c() {
        return new k();
    }
}
