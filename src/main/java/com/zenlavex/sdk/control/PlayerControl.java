package com.zenlavex.sdk.control;

import com.zenlavex.sdk.player.PlayerCore;

/**
 * Links the native provider to the player and to the host's fullscreen handler.
 */
public final class PlayerControl {

    /**
     * Receives the page's fullscreen requests (SDKRouter.setFullscreen), posted on the main thread.
     */
    public interface FullscreenHandler {
        /** The page asks to enter fullscreen. */
        void onEnterFullscreen();

        /** The page asks to leave fullscreen. */
        void onExitFullscreen();
    }

    public PlayerCore core;
    /**
     * Requests reach the handler on the main thread, so it may change views directly.
     */
    public FullscreenHandler fullscreenHandler;
}
