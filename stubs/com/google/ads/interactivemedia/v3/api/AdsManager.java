// Stand-in for the IMA SDK's AdsManager (not served here): one linear ad, the request's tag address,
// played through the request's ad player. It tells its listeners, on the main thread, what the ad
// player reports.
package com.google.ads.interactivemedia.v3.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.ad.model.Ad;
import com.google.ads.ad.model.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.lang.reflect.Field;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsManager {
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final VideoAdPlayer player;
    private final ContentProgressProvider contentProgress;
    private final Ad ad = new Ad();
    private boolean started;
    private boolean paused;
    private volatile boolean destroyed;

    AdsManager(AdsRequest request) {
        url = request.tag;
        player = request.container.player;
        contentProgress = request.contentProgress;
        // The ad SDK fills its ad field by field from the ad's description, as its JSON reader does.
        String name = Uri.parse(url).getLastPathSegment();
        String type = name != null ? URLConnection.guessContentTypeFromName(name) : null;
        set("title", name);
        set("contentType", type != null ? type : "video/*");
        set("linear", true);
    }

    private void set(String field, Object value) {
        try {
            Field f = Ad.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(ad, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void fire(final AdEvent.AdEventType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    for (AdEvent.AdEventListener listener : eventListeners) {
                        listener.onAdEvent(new AdEvent(type, ad));
                    }
                }
            }
        });
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.remove(listener);
    }

    /** What the ad player reports. */
    private final VideoAdPlayer.VideoAdPlayerCallback callback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
            if (!started) {
                started = true;
                fire(AdEvent.AdEventType.STARTED);
            } else if (paused) {
                paused = false;
                fire(AdEvent.AdEventType.RESUMED);
            }
        }

        @Override
        public void onPause() {
            paused = true;
            fire(AdEvent.AdEventType.PAUSED);
        }

        @Override
        public void onResume() {
            // A resume is told as RESUMED once the ad plays again.
        }

        @Override
        public void onEnded() {
            fire(AdEvent.AdEventType.COMPLETED);
            endAd();
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }

        @Override
        public void onError() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                            listener.onAdError(new AdErrorEvent(new AdError(AdError.AdErrorCode.VIDEO_PLAY_ERROR, "Cannot play the ad " + url)));
                        }
                    }
                }
            });
            endAd();
        }
    };

    /** Init: the ad player is taken on; the ad is ready to start. */
    public void init() {
        player.addCallback(callback);
        fire(AdEvent.AdEventType.LOADED);
    }

    /** Start: the content pauses, then the ad is loaded into the ad player and played. */
    public void start() {
        // The pod is told by where the content stands: not begun is the pre-roll, ended the post-roll.
        VideoProgressUpdate content = contentProgress != null
                ? contentProgress.getContentProgress() : VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        // Any mid-roll gets pod index 1 here, while the IMA SDK numbers mid-roll pods 1, 2, 3 and
        // so on in schedule order.
        int podIndex = 1;
        if (content == VideoProgressUpdate.VIDEO_TIME_NOT_READY || content.getCurrentTime() <= 0f) {
            podIndex = 0;
        } else if (content.getCurrentTime() >= content.getDuration()) {
            podIndex = -1;
        }
        ((AdPodInfo) ad.getAdPodInfo()).podIndex = podIndex;
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    player.loadAd(url);
                    player.playAd();
                }
            }
        });
    }

    /** Destroy: the manager lets go of the ad player and tells nobody anything more. */
    public void destroy() {
        destroyed = true;
        player.removeCallback(callback);
        errorListeners.clear();
        eventListeners.clear();
    }

    /** The cue points of a schedule; the one ad plays when started, so there are none. */
    public List<Float> getAdCuePoints() {
        return new ArrayList<>();
    }

    private void endAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    player.stopAd();
                }
            }
        });
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
    }
}
