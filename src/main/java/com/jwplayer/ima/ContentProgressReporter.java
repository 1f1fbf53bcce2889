package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.zenlavex.sdk.engine.AdSession;
import com.zenlavex.sdk.engine.PlaybackState;

/**
 * Tells IMA and the {@link AdScheduler} how far the content has played. While an ad plays, or
 * before the content's duration is known, the progress is not ready.
 */
public final class ContentProgressReporter implements ContentProgressProvider {
    private final AdSession contentPlayer;

    /** The ad player of the current ad request. */
    public VideoAdPlayer adPlayer;

    public ContentProgressReporter(AdSession contentPlayer) {
        this.contentPlayer = contentPlayer;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        PlaybackState holder = contentPlayer.holder;
        // Not ready while an ad is active, before there is any playback state, or while the
        // duration is 0 or less.
        if ((adPlayer != null && adPlayer.active) || holder == null || holder.getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(holder.getPosition(), holder.getDuration());
    }
}
