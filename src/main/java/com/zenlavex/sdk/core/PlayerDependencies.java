package com.zenlavex.sdk.core;

import android.webkit.WebView;

import com.e.a.webplayer.playback.ExoPlayback;
import com.jwplayer.ima.ImaAdController;
import com.zenlavex.sdk.player.PlayerCore;

/**
 * What the host hands the player to follow it: whether content waits for an ad break.
 */
public class PlayerDependencies implements PlayerCore.WebViewListener, ExoPlayback.Observer,
        ImaAdController.AdStateListener {

    /**
     * True from a play request during an ad break until content resumes.
     */
    public boolean waitingForAds;

    @Override
    public void onWebViewReady(WebView webView) {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onStopped() {
    }

    /**
     * Play was asked while an ad break holds the content back.
     */
    @Override
    public void onPlaybackResumed() {
        // Cleared only by onContentResumed.
        waitingForAds = true;
    }

    @Override
    public void onContentResumed() {
        waitingForAds = false;
    }
}
