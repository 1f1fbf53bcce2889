/*
 * Reports whether a player config uses IMA ads. It checks the global advertising provider first,
 * then each playlist item's ad schedule, and returns false when neither names IMA.
 */
package com.jwplayer.ima;

import java.util.List;

import com.zenlavex.config.PlayerConfig;
import com.e.a.l.ads.Ad;
import com.e.a.l.ads.AdCue;
import com.e.a.l.ads.AdProvider;
import com.player.core.media.playlist.PlaylistItem;

/**
 * Utility to detect if a config uses IMA ads
 */

public final class ImaAdDetector {
    public static boolean containsImaAds(PlayerConfig config) {
        List<PlaylistItem> playlist = config.getPlaylist();
        Ad advertising = config.getAdvertising();

        // A null advertising block or a null playlist is skipped rather than treated as an error.
        if (advertising != null) {
            if (advertising.getProvider() == AdProvider.IMA) {
                return true;
            }
        }

        if (playlist != null) {
            for (PlaylistItem playlistItem : playlist) {
                List<AdCue> adCues = playlistItem.getAdSchedule();

                // Only the first cue of each item's schedule is checked.
                if (adCues != null && !adCues.isEmpty() && adCues.get(0).getAd().getProvider() == AdProvider.IMA) {
                    return true;
                }
            }
        }

        return false;
    }
}
