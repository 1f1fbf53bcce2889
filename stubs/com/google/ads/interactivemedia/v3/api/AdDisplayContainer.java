// Stand-in for the IMA SDK's AdDisplayContainer (not served here): the player and the view the ads of
// a request are shown with.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public final class AdDisplayContainer {
    VideoAdPlayer player;
    ViewGroup container;

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public void setAdContainer(ViewGroup container) {
        this.container = container;
    }
}
