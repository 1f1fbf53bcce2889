package com.jwplayer.ima;

import com.e.a.l.ads.Ad;
import com.player.core.media.playlist.PlaylistItem;

import java.util.List;

/**
 * Schedules the ads of a playlist on an {@link ImaAdController}: {@link AdScheduler} for a
 * schedule of ad cues, {@link ImaPlaylistScheduler} for a VMAP tag that IMA schedules itself.
 */
public interface PlaylistScheduler {

    /**
     * Hands over the ad settings together with the playlist they schedule ads for.
     */
    void setPlaylist(Ad ad, List<PlaylistItem> playlist);

    /**
     * Called while content plays; starts the ads that are due.
     *
     * @return false while a pre-roll holds the content back
     */
    boolean tick();

    void setCuePointsFromScheduler(List<Float> cuePoints);

    /** Whether the content may play now. */
    boolean isReady();

    boolean isContentBlocked();

    void advancePostRoll();

    boolean hasPostRoll();

    boolean isPostRollPending();

    void onContentCompleted();

    void release();
}
