// Stand-in for the IMA SDK's player.VideoAdPlayer (not served here): the player that renders the ads
// implements it, the ad manager drives it.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    /** Plays the loaded ad. */
    void playAd();

    /** Loads the ad at this address. */
    void loadAd(String url);

    /** Stops the ad. */
    void stopAd();

    /** Pauses the ad. */
    void pauseAd();

    /** Resumes the ad. */
    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    /** The ad's progress, or {@link VideoProgressUpdate#VIDEO_TIME_NOT_READY} while it is not known. */
    VideoProgressUpdate getAdProgress();

    /** What the ad player reports back to the ad manager. */
    interface VideoAdPlayerCallback {
        /** The ad plays. */
        void onPlay();

        /** The ad paused. */
        void onPause();

        /** The ad resumed. */
        void onResume();

        /** The ad ended. */
        void onEnded();

        /** The ad failed to play. */
        void onError();
    }
}
