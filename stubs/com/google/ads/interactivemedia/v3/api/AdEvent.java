// Stand-in for the IMA SDK's AdEvent (not served here): its kind and the ad it is about, with the
// listener and the kinds.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.media.sdk.api.AdInfo;

public final class AdEvent {
    private final AdEventType type;
    private final AdInfo ad;

    AdEvent(AdEventType type, AdInfo ad) {
        this.type = type;
        this.ad = ad;
    }

    public AdEventType getType() {
        return type;
    }

    public AdInfo getAd() {
        return ad;
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    public enum AdEventType {
        /**
         * Far fewer kinds than the IMA SDK's AdEventType has.
         */
        LOADED, COMPLETED, CLICKED, SKIPPED, STARTED, PAUSED, RESUMED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, LOG
    }
}
