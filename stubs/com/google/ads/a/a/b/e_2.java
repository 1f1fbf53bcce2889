// Stand-in for the ad SDK's ad event (scrambled com.google.ads.a.a.b.e_2; the IMA SDK is not served
// here): its kind and the ad it is about, with the listener and the kinds.
package com.google.ads.a.a.b;

import com.google.ads.media.sdk.api.AdInfo;

public final class e_2 {
    private final b_2 type;
    private final AdInfo ad;

    e_2(b_2 type, AdInfo ad) {
        this.type = type;
        this.ad = ad;
    }

    public b_2 a() {
        return type;
    }

    public AdInfo b() {
        return ad;
    }

    public interface a_2 {
        void a(e_2 event);
    }

    public enum b_2 {
        LOADED, COMPLETED, CLICKED, SKIPPED, STARTED, PAUSED, RESUMED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, LOG
    }
}
