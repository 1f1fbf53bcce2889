package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.util.PlayerControl;
import com.zenlavex.sdk.player.PlayerCore;
import com.media.player.core.progress.AdBufferUpdater;
import com.media.player.core.progress.AdTimeUpdater;
import com.zenlavex.sdk.engine.AdSession;
import com.zenlavex.sdk.engine.PlaybackState;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for playing the video ad related to the request. When the video
 * player starts it will notify any registered listeners.
 */
public final class VideoAdPlayer implements PlaybackState.Listener,
        com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer {

    private final PlayerCore player;
    private final AdSession playerManager;

    /** A list of listeners registered via {@link #addCallback(VideoAdPlayerCallback)}. */
    private final List<VideoAdPlayerCallback> adListeners = new ArrayList<>(1);

    /**
     * Taken from the player holder in loadAd; playAd starts it, so loadAd must run first.
     */
    private PlayerControl playerControl;
    private PlaybackState exoPlayer;
    /**
     * Saved when the ad is paused in pauseAd so a recreated player resumes there; -1 after stopAd.
     */
    private long positionMs = -1;
    private long durationMs = -1;
    private String contentUrl;
    /**
     * Listeners are only called while active; playAd, loadAd set it and stopAd clears it.
     */
    boolean active = false;

    private AdTimeUpdater adTimeUpdater;
    private AdBufferUpdater adBufferUpdater;
    PlayerEventSender eventSender;

    public VideoAdPlayer(AdSession playerManager, PlayerCore player) {
        this.player = player;
        this.playerManager = playerManager;
    }

    private void notifyAdBreakStarted() {
        if(active) {
            for (VideoAdPlayerCallback listener : adListeners) {
                listener.onResume();
            }
        }
    }

    private void stopAdTimeUpdater() {
        if(adTimeUpdater != null) {
            adTimeUpdater.stop();
        }
    }

    private void stopAdBufferUpdater() {
        if(adBufferUpdater != null) {
            adBufferUpdater.stop();
        }
    }

    @Override
    public final void playAd() {
        active = true;

        // Without a player one is built from the last URL before starting, and listeners hear of
        // the break.
        if (exoPlayer == null) {
            loadAd(contentUrl);
            notifyAdBreakStarted();
        }

        player.setContentPlaying(false);
        playerControl.start();
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public final void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        adListeners.add(videoAdPlayerCallback);
    }

    @Override
    public final void onError(Exception error) {
        error.printStackTrace();
        if(active) {
            for (VideoAdPlayerCallback cb : adListeners) {
                cb.onError();
            }
        }
    }

    @Override
    public final void loadAd(String url) {
        active = true;

        contentUrl = url;

        // Only one player is kept; the current one is released before a new one is built.
        if (playerManager.currentPlayer != null) { // Release the current player before creating a new one
            playerManager.release(true);
        }

        // Create the player at the saved position
        exoPlayer = playerManager.createPlayer(contentUrl, positionMs);
        exoPlayer.addListener(this);
        playerControl = exoPlayer.playerControl;
        // The progress updaters read the player they were made with, so the new player gets new ones.
        adTimeUpdater = null;
        adBufferUpdater = null;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Playback state codes reported by the player
        switch (playbackState) {
            case 1:
            case 2:
                break;
            // State 3 stops the ad time notices and starts the ad buffer notices.
            case 3:
                stopAdTimeUpdater();

                if(adBufferUpdater == null) {
                    adBufferUpdater = new AdBufferUpdater(player, exoPlayer);
                }

                adBufferUpdater.start();
                break;
            // State 4 tells listeners the ad plays; the ad time notices only run when
            // play-when-ready is set.
            case 4:
                if(active) {
                    for (VideoAdPlayerCallback cb : adListeners) {
                        cb.onPlay();
                    }
                    player.sendStateChange();
                }

                if(adTimeUpdater == null) {
                    adTimeUpdater = new AdTimeUpdater(exoPlayer, eventSender);
                }

                if(playWhenReady) {
                    adTimeUpdater.start();
                }
                break;
            // State 5 ends the ad: both updaters stop before listeners are told.
            case 5:
                stopAdTimeUpdater();
                stopAdBufferUpdater();

                if(active) {
                    for (VideoAdPlayerCallback cb : adListeners) {
                        cb.onEnded();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void stopAd() {
        stopAdTimeUpdater();
        stopAdBufferUpdater();
        player.setContentPlaying(true);
        playerManager.release(true);
        exoPlayer = null;
        positionMs = -1;
        durationMs = -1;
        active = false;
    }

    @Override
    public final void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        adListeners.remove(videoAdPlayerCallback);
    }

    @Override
    public final void pauseAd() {
        if (exoPlayer != null) {
            stopAdTimeUpdater();
            stopAdBufferUpdater();

            // The position is kept so resumeAd can recreate the player where it stopped.
            positionMs = exoPlayer.getPosition();
            // The player is released with false here, but with true in stopAd and releasePlayer.
            playerManager.release(false);
            exoPlayer = null;
        }

        if(active) {
            for (VideoAdPlayerCallback cb : adListeners) {
                cb.onPause();
            }
        }
    }

    @Override
    public final void resumeAd() {
        // If another player took over, this ad's player is rebuilt from the saved URL and
        // position.
        if(exoPlayer == null || playerManager.currentPlayer != exoPlayer) {
            loadAd(contentUrl);
            playAd();
        }
        notifyAdBreakStarted();
    }

    public final void releasePlayer() {
        if(exoPlayer != null && playerManager.currentPlayer == exoPlayer) {
            playerManager.release(true);
            exoPlayer = null;
        }
    }

    @Override
    public final VideoProgressUpdate getAdProgress() {
        // A duration of -1 means no valid progress, so the shared empty value is returned, which
        // the scheduler's poll thread treats as "wait".
        if (active && exoPlayer != null && exoPlayer.getDuration() != -1L) {
            positionMs = exoPlayer.getPosition();
            durationMs = exoPlayer.getDuration();
            return new VideoProgressUpdate(positionMs, durationMs);
        }
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
}
