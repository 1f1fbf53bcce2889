// Stand-in for ExoPlayer 1.x's util.PlayerControl: start/pause of a player through its play-when-ready flag.
package com.google.android.a.k;

import com.google.android.a.h;

public class n {
    private final h player;

    public n(h player) {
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
