// Stand-in for the IMA SDK's AdsRequest (not served here): the ad tag, the display container and the
// content progress provider.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public final class AdsRequest {
    String tag;
    AdDisplayContainer container;
    ContentProgressProvider contentProgress;

    public void setAdTagUrl(String tag) {
        this.tag = tag;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }

    public void setContentProgressProvider(ContentProgressProvider contentProgress) {
        this.contentProgress = contentProgress;
    }
}
