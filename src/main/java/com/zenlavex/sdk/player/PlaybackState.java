package com.zenlavex.sdk.player;

/**
 * The four playback states tracked by PlayerState; a new instance starts at IDLE.
 */
public enum PlaybackState {

    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED

}
