package com.player.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.e.a.util.UriUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the registered local files to the web player. The page asks for them under
 * http://intercept.example/ followed by the local path, so the player's base url and the config's
 * local images, logos, captions and skins all reach the device's files.
 */
public final class InterceptWebViewClient extends WebViewClient {

    public interface OnPageReadyListener {
        void onReady();
    }

    private static final String INTERCEPT_PREFIX = "http://intercept.example/";

    private final Context context;
    // Registered on the main thread, read on the WebView's loading thread.
    private final Set<String> interceptedUrls = ConcurrentHashMap.newKeySet();
    private OnPageReadyListener pageReadyListener;

    public InterceptWebViewClient(Context context) {
        this.context = context;
    }

    public void addInterceptedUrl(String localPath) {
        interceptedUrls.add(localPath);
    }

    public void setOnPageReadyListener(OnPageReadyListener listener) {
        this.pageReadyListener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageReadyListener != null) {
            pageReadyListener.onReady();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView load the address normally, so only addresses under the
        // prefix are ever served from here.
        if (url == null || !url.startsWith(INTERCEPT_PREFIX)) {
            return null;
        }
        String path = url.substring(INTERCEPT_PREFIX.length());
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        // Only registered files are served; any other address under the prefix is left to fail.
        if (!interceptedUrls.contains(path)) {
            return null;
        }
        try {
            // A new stream is opened for every request, and every response is labelled UTF-8,
            // binary files included.
            return new WebResourceResponse(mimeType(path), "UTF-8", UriUtils.openStream(context, path));
        } catch (IOException | URISyntaxException e) {
            Log.e("InterceptWebViewClient", "Could not open " + path, e);
            return null;
        }
    }

    private static String mimeType(String path) {
        // Without a dot, lastIndexOf gives -1, so the whole path is taken as the extension.
        // Locale.US keeps the lowercasing the same on every device locale.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "html":
                return "text/html";
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "ttf":
                return "font/ttf";
            case "vtt":
                return "text/vtt";
            case "srt":
                return "text/plain";
            case "json":
                return "application/json";
            default:
                // Any extension not listed falls back to the platform's guess from the name, then
                // to a generic binary type.
                String guessed = URLConnection.guessContentTypeFromName(path);
                return guessed != null ? guessed : "application/octet-stream";
        }
    }
}
