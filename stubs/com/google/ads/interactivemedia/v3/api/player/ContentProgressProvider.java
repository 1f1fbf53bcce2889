// Stand-in for the IMA SDK's player.ContentProgressProvider (not served here): the player tells the ad
// SDK how far the content has played.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    /** The content's progress, or {@link VideoProgressUpdate#VIDEO_TIME_NOT_READY} while it is not known. */
    VideoProgressUpdate getContentProgress();
}
