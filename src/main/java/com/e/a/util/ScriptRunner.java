/*
 * Runs JavaScript in a WebView. It uses evaluateJavascript on KitKat and later and loads a
 * javascript: URL on older versions, and no result is returned in either case.
 */
package com.e.a.util;

import android.os.Build;
import android.webkit.WebView;

public final class ScriptRunner {

    public static void evaluateScript(WebView webView, String javascript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl("javascript:" + javascript);
        }
    }
}
