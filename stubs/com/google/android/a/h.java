// Stand-in for ExoPlayer 1.x's ExoPlayer interface (scrambled name): the part PlayerControl drives.
package com.google.android.a;

public interface h {
    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);
}
