package com.zenlavex.sdk.player;

/**
 * The playback states the page reports. PlayerState tracks the first four and starts at IDLE;
 * COMPLETE arrives as the old state of the event that follows the end of an item.
 */
public enum PlaybackState {

    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETE

}
