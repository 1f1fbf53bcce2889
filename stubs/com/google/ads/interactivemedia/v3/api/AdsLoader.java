// Stand-in for the IMA SDK's AdsLoader (not served here): a request whose tag is an address loads a
// manager with one ad that plays that address; a request it cannot serve gets an error. Answers come
// on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    /** Requests the ads of this request. */
    public void requestAds(final AdsRequest request) {
        // Unlike the IMA SDK, no ad server is asked: the tag is neither fetched nor read as VAST,
        // and any address with a scheme is taken as the ad's own media.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdError error = null;
                if (request.container == null || request.container.player == null) {
                    error = new AdError(AdError.AdErrorCode.INVALID_ARGUMENTS, "No ad player in the request");
                } else if (request.tag == null || Uri.parse(request.tag).getScheme() == null) {
                    error = new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, "Cannot request ads from " + request.tag);
                }
                if (error != null) {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(new AdErrorEvent(error));
                    }
                    return;
                }
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(request));
                for (AdsLoadedListener listener : loadedListeners) {
                    listener.onAdsManagerLoaded(event);
                }
            }
        });
    }

    /** The content has ended. The one ad of a manager plays when started, so nothing waits for this. */
    public void contentComplete() {
    }

    /** Releases the loader: no listener hears from it again. */
    public void release() {
        errorListeners.clear();
        loadedListeners.clear();
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
