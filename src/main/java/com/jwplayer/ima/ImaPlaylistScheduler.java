/*
 * Runs one IMA tag request for the whole playlist. setPlaylist resets the controller and requests
 * the tag, and tick starts ad loading until the controller is ready. The cue points IMA returns
 * are filtered before they reach the seekbar. A post-roll cue sets the found flag, which moves to
 * the pending flag when all ads complete.
 */
package com.jwplayer.ima;

import java.util.List;

import com.e.a.l.ads.Ad;
import com.e.a.l.ads.AdException;
import com.e.a.l.ads.AdPosition;
import com.e.a.l.ads.TagAd;
import com.player.core.media.playlist.PlaylistItem;

/**
 * The scheduler used when the list of ads are in a VMAP file (a single VMAP reference
 * in the playlist) and IMA is in use.
 */

public final class ImaPlaylistScheduler implements PlaylistScheduler {
    private final ImaAdController adController;

    private boolean postRollFound = false;
    private boolean postRollPending = false;

    public ImaPlaylistScheduler(ImaAdController adController) {
        this.adController = adController;
    }

    @Override
    public void setPlaylist(Ad ad, List<PlaylistItem> playlist) {

        // Any ad that is not a TagAd throws AdException before the controller is reset.
        if (!(ad instanceof TagAd)) {
            throw new AdException("ImaPlaylistScheduler can only schedule VMAPs");
        }

        // Start ads
        TagAd imaAd = (TagAd) ad;
        adController.resetAds();
        adController.requestAds(imaAd.getTagUrl(), AdPosition.UNKNOWN, "");
    }

    @Override
    public void setCuePointsFromScheduler(List<Float> adsSchedule) {
        for (Float aFloat : adsSchedule) {
            // One -1 cue marks a post-roll, so the search stops at the first match.
            if (aFloat.floatValue() == -1.0F) {
                postRollFound = true;
                break;
            }
        }

        for (int i = 0; i < adsSchedule.size(); i++) {
            // Cues of 0 or below are removed in place, and i-- revisits the shifted element, e.g.
            // [0, 30, -1] becomes [30].
            if (adsSchedule.get(i).floatValue() <= 0.0F) {
                adsSchedule.remove(i--);
            }
        }

        adController.setCuePoints(adsSchedule);
    }

    @Override
    public boolean tick() {
        // Repeated calls are harmless because startAdLoading only acts while the controller has
        // not started.
        if (!adController.ready) {
            adController.startAdLoading();
        }
        return true;
    }

    @Override
    public void release() {
        // Do nothing
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasPostRoll() {
        return postRollFound;
    }

    @Override
    public boolean isPostRollPending() {
        return postRollPending;
    }

    @Override
    public boolean isContentBlocked() {
        return false;
    }

    @Override
    public void advancePostRoll() {
        // A found post-roll becomes pending and the found flag clears, so hasPostRoll then returns
        // false.
        postRollPending = postRollFound;
        postRollFound = false;
    }

    @Override
    public void onContentCompleted() {
        // Do nothing
    }
}
