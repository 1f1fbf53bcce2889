// Stand-in for the ad SDK's ads manager (scrambled com.google.ads.a.a.b.h; the IMA SDK is not served
// here): one linear ad, the request's tag address, played through the request's ad player. It tells
// its listeners, on the main thread, what the ad player reports.
package com.google.ads.a.a.b;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.ad.model.Ad;
import com.google.ads.ad.model.AdPodInfo;

import java.lang.reflect.Field;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class h {
    private final List<d_2.a_2> errorListeners = new CopyOnWriteArrayList<>();
    private final List<e_2.a_2> eventListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String url;
    private final com.google.ads.a.a.b.a.c_2 player;
    private final com.google.ads.a.a.b.a.b_2 contentProgress;
    private final Ad ad = new Ad();
    private boolean started;
    private boolean paused;
    private volatile boolean destroyed;

    h(k request) {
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

    private void fire(final e_2.b_2 type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    for (e_2.a_2 listener : eventListeners) {
                        listener.a(new e_2(type, ad));
                    }
                }
            }
        });
    }

    public void a(d_2.a_2 listener) {
        errorListeners.add(listener);
    }

    public void a(e_2.a_2 listener) {
        eventListeners.add(listener);
    }

    public void b(d_2.a_2 listener) {
        errorListeners.remove(listener);
    }

    public void b(e_2.a_2 listener) {
        eventListeners.remove(listener);
    }

    /** What the ad player reports. */
    private final com.google.ads.a.a.b.a.c_2.a_2 callback = new com.google.ads.a.a.b.a.c_2.a_2() {
        @Override
        public void a() {
            if (!started) {
                started = true;
                fire(e_2.b_2.STARTED);
            } else if (paused) {
                paused = false;
                fire(e_2.b_2.RESUMED);
            }
        }

        @Override
        public void b() {
            paused = true;
            fire(e_2.b_2.PAUSED);
        }

        @Override
        public void c() {
            // A resume is told as RESUMED once the ad plays again.
        }

        @Override
        public void d() {
            fire(e_2.b_2.COMPLETED);
            endAd();
            fire(e_2.b_2.ALL_ADS_COMPLETED);
        }

        @Override
        public void e() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        for (d_2.a_2 listener : errorListeners) {
                            listener.a(new d_2(new c_2(c_2.a_2.VIDEO_PLAY_ERROR, "Cannot play the ad " + url)));
                        }
                    }
                }
            });
            endAd();
        }
    };

    /** Init: the ad player is taken on; the ad is ready to start. */
    public void a() {
        player.a(callback);
        fire(e_2.b_2.LOADED);
    }

    /** Start: the content pauses, then the ad is loaded into the ad player and played. */
    public void b() {
        // The pod is told by where the content stands: not begun is the pre-roll, ended the post-roll.
        com.google.ads.a.a.b.a.d_2 content = contentProgress != null
                ? contentProgress.a() : com.google.ads.a.a.b.a.d_2.a;
        int podIndex = 1;
        if (content == com.google.ads.a.a.b.a.d_2.a || content.a() <= 0f) {
            podIndex = 0;
        } else if (content.a() >= content.b()) {
            podIndex = -1;
        }
        ((AdPodInfo) ad.getAdPodInfo()).podIndex = podIndex;
        fire(e_2.b_2.CONTENT_PAUSE_REQUESTED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    player.a(url);
                    player.a();
                }
            }
        });
    }

    /** Destroy: the manager lets go of the ad player and tells nobody anything more. */
    public void c() {
        destroyed = true;
        player.b(callback);
        errorListeners.clear();
        eventListeners.clear();
    }

    /** The cue points of a schedule; the one ad plays when started, so there are none. */
    public List<Float> d() {
        return new ArrayList<>();
    }

    private void endAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    player.b();
                }
            }
        });
        fire(e_2.b_2.CONTENT_RESUME_REQUESTED);
    }
}
