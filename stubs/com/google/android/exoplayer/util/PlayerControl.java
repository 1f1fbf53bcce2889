// Stand-in for ExoPlayer 1.x's util.PlayerControl (not served here): start/pause of a player through its play-when-ready flag.
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl {
    private final ExoPlayer player;

    public PlayerControl(ExoPlayer player) {
        this.player = player;
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public boolean canPause() {
        return true;
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }
}
