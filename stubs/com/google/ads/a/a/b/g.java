// Stand-in for the ad SDK's ads loader (scrambled com.google.ads.a.a.b.g; the IMA SDK is not served
// here): a request whose tag is an address loads a manager with one ad that plays that address; a
// request it cannot serve gets an error. Answers come on the main thread.
package com.google.ads.a.a.b;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class g {
    private final List<d_2.a_2> errorListeners = new CopyOnWriteArrayList<>();
    private final List<a_2> loadedListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    g() {
    }

    public void a(d_2.a_2 listener) {
        errorListeners.add(listener);
    }

    public void a(a_2 listener) {
        loadedListeners.add(listener);
    }

    public void b(d_2.a_2 listener) {
        errorListeners.remove(listener);
    }

    public void b(a_2 listener) {
        loadedListeners.remove(listener);
    }

    /** Requests the ads of this request. */
    public void a(final k request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                c_2 error = null;
                if (request.container == null || request.container.player == null) {
                    error = new c_2(c_2.a_2.INVALID_ARGUMENTS, "No ad player in the request");
                } else if (request.tag == null || Uri.parse(request.tag).getScheme() == null) {
                    error = new c_2(c_2.a_2.FAILED_TO_REQUEST_ADS, "Cannot request ads from " + request.tag);
                }
                if (error != null) {
                    for (d_2.a_2 listener : errorListeners) {
                        listener.a(new d_2(error));
                    }
                    return;
                }
                i event = new i(new h(request));
                for (a_2 listener : loadedListeners) {
                    listener.a(event);
                }
            }
        });
    }

    /** The content has ended. The one ad of a manager plays when started, so nothing waits for this. */
    public void a() {
    }

    /** Releases the loader: no listener hears from it again. */
    public void c() {
        errorListeners.clear();
        loadedListeners.clear();
    }

    public interface a_2 {
        void a(i event);
    }
}
