package com.player.webview;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the player's web view. The web player draws its own poster image, so the
 * WebView's default video poster (a grey play button) is replaced by a transparent one.
 */
public final class PosterChromeClient extends WebChromeClient {

    /**
     * Made on the first request and reused afterwards, so every call returns the same bitmap.
     */
    private Bitmap poster;

    /**
     * @param webView the player's web view this client is set on
     */
    public PosterChromeClient(WebView webView) {
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A fresh ARGB bitmap is fully transparent; one pixel is stretched over the video element.
        if (poster == null) {
            poster = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return poster;
    }
}
