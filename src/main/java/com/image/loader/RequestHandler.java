/*
 * Base for loaders that say whether they accept a Request and load it into a Result pairing the
 * bitmap with where it came from. The static helpers set up a two-pass decode that picks a
 * power-of-two sample size from the request's target size.
 */
package com.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Loads the bitmap of the requests it can handle.
 */
abstract class RequestHandler {

    public abstract boolean canHandle(Request data);

    public abstract Result loadResource(Request data, int networkPolicy) throws IOException;

    static final class Result {

        final Bitmap bitmap;
        final ImageLoader.LoadedFrom loadedFrom;

        Result(Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
            this.bitmap = bitmap;
            this.loadedFrom = loadedFrom;
        }
    }

    static BitmapFactory.Options createBitmapOptions(Request data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode is a bounds-only pass only when a target size is known; otherwise one
        // full decode is done.
        options.inJustDecodeBounds = data.hasSize();
        return options;
    }

    static boolean requiresInSampleSize(BitmapFactory.Options options) {
        return options.inJustDecodeBounds;
    }

    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options,
                                      Request data) {
        int sampleSize = 1;
        if (data.hasSize()) {
            // Doubles the sample size while halving again would keep each constrained dimension at
            // or above its target; a target of 0 leaves that dimension free. Example: a 2000x1000
            // image with target 300x0 gives 2000/2=1000, then 2000/4=500, then 2000/8=250, which
            // is below 300, so the size stays 4.
            while ((reqWidth == 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                    && (reqHeight == 0 || options.outHeight / (sampleSize * 2) >= reqHeight)) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        // Must be cleared, or the next decode would return only bounds and a null bitmap.
        options.inJustDecodeBounds = false;
    }
}
