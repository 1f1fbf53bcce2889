package com.player.webview;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the player's web view. The web player draws its own poster image, so the
 * WebView's default video poster (a grey play button) is replaced by a transparent one.
 */
public final class PosterChromeClient extends WebChromeClient {

    private final WebView webView;

    public PosterChromeClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A fresh ARGB bitmap is fully transparent; it covers the web view's current size.
        return Bitmap.createBitmap(Math.max(1, webView.getWidth()), Math.max(1, webView.getHeight()),
                Bitmap.Config.ARGB_8888);
    }
}
