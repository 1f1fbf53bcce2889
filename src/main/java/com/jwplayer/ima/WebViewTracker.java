package com.jwplayer.ima;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Tracks the reference to the WebView that is added to the ad container
 */

public final class WebViewTracker implements ViewGroup.OnHierarchyChangeListener {

    private WebView webView;
    private final ViewGroup container;

    public WebViewTracker(ViewGroup container) {
        this.container = container;
    }

    public final void removeWebView() {
        if (webView != null) {
            container.removeView(webView);
        }
    }

    @Override public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            // Use software rendering for the WebView on API level 16
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Only the most recently added WebView is tracked, and removeWebView removes only that
            // one.
            webView = (WebView) child;
        }
    }

    @Override public final void onChildViewRemoved(View parent, View child) {
        if (child == webView) {
            webView = null;
        }
    }
}
