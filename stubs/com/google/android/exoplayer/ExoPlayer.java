// Stand-in for ExoPlayer 1.x's ExoPlayer interface (not served here): the part PlayerControl drives.
package com.google.android.exoplayer;

public interface ExoPlayer {
    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);
}
