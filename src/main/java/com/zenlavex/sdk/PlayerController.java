package com.zenlavex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.e.a.model.callback.MediaCallbacks;
import com.e.a.util.SkinLoadTask;
import com.e.a.webplayer.playback.Command;
import com.e.a.webplayer.playback.ExoPlayback;
import com.velsarix.sdk.core.cache.PlayerCacheManager;
import com.video.player.R;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.control.PlayerControl;
import com.zenlavex.sdk.core.PlayerDependencies;
import com.zenlavex.sdk.player.PlayerCore;
import com.zenlavex.sdk.player.WebPlayerFactory;

import java.util.concurrent.CountDownLatch;

/**
 * The player view a host embeds: the web player's WebView over the native engine's surface, also
 * the container the ads are shown in. It builds the player for a config, has the player's page
 * loaded from the core cache, and passes the host's play, pause and lifecycle calls on.
 */
public class PlayerController extends FrameLayout implements PlayerControl.FullscreenHandler {

    private final WebView webView;
    private final PlayerCore core;

    public PlayerController(Context context, PlayerConfig config) {
        this(context, null, config);
    }

    /**
     * The view inflated from a layout: its config comes from the view's JWPlayerView attributes.
     */
    public PlayerController(Context context, AttributeSet attrs) {
        // configFrom recycles the attributes, so they must not be read after this call.
        this(context, attrs, configFrom(context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView)));
    }

    private PlayerController(Context context, AttributeSet attrs, PlayerConfig config) {
        super(context, attrs);
        webView = new WebView(context);
        // The web view is added first. The engine's surface is later inserted at index 0, behind
        // it, so the page draws over the video.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        core = WebPlayerFactory.create(context, config, this, webView, new PlayerDependencies());
        // This routes the page's fullscreen requests to setFullscreen.
        core.eventDispatcher.fullscreenHandler = this;
        // The page is loaded into the web view once the bundled files are copied and checked.
        PlayerCacheManager.register(core);
        if (config.getSkinUrl() != null) {
            // The latch exists before the task starts, so anything waiting for the skin finds it
            // in place when the task runs.
            core.skinLoadLatch = new CountDownLatch(1);
            core.skinLoadTask = new SkinLoadTask(context, core).execute(config.getSkinUrl());
        }
    }

    private static PlayerConfig configFrom(TypedArray attrs) {
        try {
            return new PlayerConfig.Builder(attrs).build();
        } finally {
            // Recycled even when building the config throws.
            attrs.recycle();
        }
    }

    public void play() {
        ExoPlayback provider = nativeProvider();
        if (provider != null) {
            // The flag is cleared before the player is told to play, so the provider is not held
            // paused.
            provider.paused = false;
        }
        core.setPlaying(true);
    }

    public void start() {
        play();
    }

    /**
     * Pauses the player and the web view; the native provider stays paused when it is restored.
     */
    public void pause() {
        // The player is marked paused first. Then the provider flag is set, the engine is paused,
        // and the web view is paused last.
        core.setPaused(true);
        ExoPlayback provider = nativeProvider();
        if (provider != null) {
            provider.paused = true;
        }
        // Requires a native engine; the call is made whether or not slot 0 holds the native
        // provider.
        core.engine.pause();
        webView.onPause();
    }

    /**
     * Resumes the web view and restores the native provider, reloading the engine if it was
     * released.
     */
    public void resume() {
        // The web view resumes before the provider restores its state.
        webView.onResume();
        ExoPlayback provider = nativeProvider();
        if (provider != null) {
            provider.restoreState();
        }
    }

    public void prepare() {
        resume();
    }

    public void setExceptionListener(MediaCallbacks.ExceptionListener listener) {
        core.jsBridge.exceptionListeners.add(listener);
    }

    /**
     * Shows the player over the whole screen, without the status and navigation bars, or leaves
     * that.
     */
    public void setFullscreen(boolean fullscreen) {
        // With IMMERSIVE_STICKY, a swipe shows the bars for a moment and they hide again by
        // themselves.
        setSystemUiVisibility(fullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE);
        // The window flag can only be set through an Activity; with any other context, only the
        // view's flags change.
        if (getContext() instanceof Activity) {
            if (fullscreen) {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /** The page asks for fullscreen. */
    @Override
    public void onEnterFullscreen() {
        setFullscreen(true);
    }

    /** The page asks to leave fullscreen. */
    @Override
    public void onExitFullscreen() {
        setFullscreen(false);
    }

    /**
     * Stops playback and frees the engine, the web view, the cache registration and the cast
     * listeners.
     */
    public void release() {
        // Unregistered first, so the cache cannot load the page into a web view that is about to
        // be destroyed.
        PlayerCacheManager.unregister(core);
        if (core.skinLoadTask != null) {
            // cancel(true) may interrupt a skin download that is in progress.
            core.skinLoadTask.cancel(true);
        }
        // Stopping the provider releases the engine.
        core.providerRegistry.stop();
        core.jsBridge.exceptionListeners.clear();
        if (core.castClient != null) {
            core.castClient.release();
        }
        // The web view leaves the layout before destroy(). After release, this view cannot be used
        // again.
        removeView(webView);
        webView.destroy();
    }

    private ExoPlayback nativeProvider() {
        // Slot 0 is the native provider. Null means another provider, such as cast in slot 1, is
        // in that slot.
        Command provider = core.getProvider(0);
        return provider instanceof ExoPlayback ? (ExoPlayback) provider : null;
    }
}
