package com.zenlavex.sdk.core;

import android.webkit.WebView;

import com.e.a.webplayer.playback.ExoPlayback;
import com.jwplayer.ima.ImaAdController;
import com.zenlavex.sdk.player.PlayerCore;

/**
 * What the host hands the player to follow it: the web view once the page is ready, whether the
 * native provider is loading content, and whether content waits for an ad break.
 */
public class PlayerDependencies implements PlayerCore.WebViewListener, ExoPlayback.Observer,
        ImaAdController.AdStateListener {

    public WebView webView;
    public boolean loading;
    public boolean waitingForAds;

    @Override
    public void onWebViewReady(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onLoadStarted() {
        loading = true;
    }

    /**
     * Called when the loaded content starts playing.
     */
    @Override
    public void onStopped() {
        loading = false;
    }

    /**
     * Play was asked while an ad break holds the content back.
     */
    @Override
    public void onPlaybackResumed() {
        waitingForAds = true;
    }

    @Override
    public void onContentResumed() {
        waitingForAds = false;
    }
}
