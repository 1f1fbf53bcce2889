/*
 * displayImage tags the view with its url and shows a cached bitmap at once if there is one.
 * Otherwise it clears the view and queues a load on a three-thread pool. The worker asks each
 * handler in turn, resource first and then network, and puts the result in the static cache shared
 * by every loader instance. It then posts the bitmap to the main thread, where the bitmap is set
 * only if the view's tag still equals the url, so a recycled view never shows an image fetched for
 * an earlier url.
 */
package com.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images off the main thread through its request handlers, with a shared in-memory cache.
 */
public class ImageLoader {

    public enum LoadedFrom {
        DISK,
        NETWORK
    }

    private static final String TAG = "ImageLoader";

    /**
     * Capacity is an eighth of the heap in KB, and sizeOf counts each bitmap in KB to match. With
     * a 256 MB heap the cache holds about 32768 KB of bitmaps.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    /**
     * Core and maximum are both 3 and the queue is unbounded, so at most three loads run at once
     * and the rest wait in order.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        // Lets even core threads end after 30 idle seconds, so the pool holds no threads while
        // nothing loads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final List<RequestHandler> handlers = new ArrayList<RequestHandler>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        handlers.add(new ResourceRequestHandler(context.getApplicationContext()));
        handlers.add(new NetworkRequestHandler());
    }

    public void displayImage(final String url, final ImageView imageView) {
        // Set before any early return, so a pending load for the view's previous url sees the
        // mismatch and leaves the view alone.
        imageView.setTag(url);
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears the image left from the view's previous url while the new one loads, or for good
        // when the url is null or empty.
        imageView.setImageDrawable(null);
        if (url == null || url.length() == 0) {
            return;
        }
        // Uses the view's current size; before layout both are 0, so the handler decodes at full
        // size.
        final Request request = new Request(Uri.parse(url), 0, imageView.getWidth(), imageView.getHeight());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(request);
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has since moved to another url, so a later request for
                // this url is a hit.
                CACHE.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(Request request) {
        for (RequestHandler handler : handlers) {
            if (handler.canHandle(request)) {
                try {
                    // The first handler that accepts the request decides; if it fails, null is
                    // returned and later handlers are not tried.
                    return handler.loadResource(request, 0).bitmap;
                } catch (Exception e) {
                    Log.w(TAG, "Cannot load " + request.uri, e);
                    return null;
                }
            }
        }
        Log.w(TAG, "No handler for " + request.uri);
        return null;
    }
}
