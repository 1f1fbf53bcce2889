package com.image.loader;

import android.net.Uri;

/**
 * What to load (a uri or a resource id) and the size it will be shown at (0 when unknown).
 */
class Request {

    final Uri uri;
    final int resourceId;
    final int targetWidth;
    final int targetHeight;

    Request(Uri uri, int resourceId, int targetWidth, int targetHeight) {
        this.uri = uri;
        this.resourceId = resourceId;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    /**
     * True if either side is known. A 0 on the other side means no limit on that side.
     */
    boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
