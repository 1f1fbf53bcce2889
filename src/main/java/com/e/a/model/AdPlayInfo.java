package com.e.a.model;

import com.zenlavex.sdk.player.PlaybackState;

/**
 * EventParser.parseAdPlay builds this. Both states are required keys, so a missing one yields
 * no object.
 */
public class AdPlayInfo {
    private String creativeType;
    private PlaybackState newState, oldState;
    private String tag;

    public AdPlayInfo(String creativeType, PlaybackState newState, PlaybackState oldState, String tag) {
        this.creativeType = creativeType;
        this.newState = newState;
        this.oldState = oldState;
        this.tag = tag;
    }
}
