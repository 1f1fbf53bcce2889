/*
 * Drives IMA ad breaks for one playlist item at a time. It turns the item's ad schedule, or the
 * playlist's own schedule, into a queue of cues: pre-roll first, then mid-rolls by time, then
 * post-roll. It requests each cue's ad through the ImaAdController and starts the ad once content
 * reaches that cue. onPlaylistItem builds the queue, tick resolves percentage offsets and launches
 * the polling thread, and the ad complete, skip and error callbacks clear the started and updating
 * flags that gate the next request and start. Cue positions are in milliseconds, with -1 marking a
 * pre-roll and -2 a post-roll.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.zenlavex.sdk.engine.MediaTimer;
import com.e.a.model.callback.AdCallbacks.AdCompleteListener;
import com.e.a.model.callback.AdCallbacks.AdErrorListener;
import com.e.a.model.callback.AdCallbacks.AdSkippedListener;
import com.e.a.model.callback.MediaCallbacks.CuesListener;
import com.e.a.l.ads.Ad;
import com.e.a.l.ads.AdCue;
import com.e.a.l.ads.AdException;
import com.e.a.l.ads.AdPosition;
import com.e.a.l.ads.AdProvider;
import com.e.a.l.ads.ScheduledAd;
import com.e.a.l.ads.TagAd;
import com.player.core.media.playlist.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This class is responsible for scheduling the ads using an {@link ImaAdController}
 * It schedules the next ad sequence, starting with a pre-roll, when the current video starts.
 */
public final class AdScheduler implements PlaylistScheduler,
        AdCompleteListener, AdErrorListener, AdSkippedListener, CuesListener {

    // Index of the current playlist item.
    private int itemIndex = -1;

    private final ImaAdController adsListener;
    private final ContentProgressProvider timeProvider;
    /**
     * Its duration resolves cue offsets into millisecond positions, and advancePostRoll resets it
     * before a pre-roll starts.
     */
    final MediaTimer adTimer;
    private final PlayerEventBridge eventBus;

    /**
     * Indexed by itemIndex, so onPlaylistItem expects setPlaylist to have supplied a list long
     * enough for the index it receives.
     */
    private List<PlaylistItem> playlistItems;
    /**
     * Supplies the fallback schedule when it is a ScheduledAd, and its IMA provider lets
     * onPlaylistItem rebuild the queue.
     */
    private Ad currentPlaylist;
    private PollThread pollThread;

    /** A queue of ad positions to poll during playback. */
    ConcurrentLinkedQueue<QueuedCue> cueQueue = new ConcurrentLinkedQueue<>();
    /**
     * The cue most recently taken off the queue by startCue; stays set after its ad ends, so
     * isReady and isContentBlocked read it.
     */
    QueuedCue playingCue;
    // The cue of the latest ad request; a request error drops it while it still waits at the head.
    private QueuedCue requestedCue;
    /**
     * Set once notifyCueStart has issued a request for the head cue.
     */
    private boolean started = false;
    private boolean playlistReady = false;
    // True while a cue is being started; cleared when the next ad event arrives.
    private volatile boolean updating = false;
    /**
     * Makes tick send the mid-roll cue points only once per playlist item; onPlaylistItem resets
     * it.
     */
    private boolean positionsSent = false;
    /**
     * Percentage-offset cues wait here until tick can resolve them against a known duration.
     */
    private ArrayList<QueuedCue> postponedCues = new ArrayList<>();
    /**
     * Set by onAdError so startCue does nothing until notifyCueStart issues a fresh request.
     */
    private boolean errored = false;

    private boolean postRollStarted = false;

    // Polls the content progress and requests or starts the next cue when its position comes near.
    private final class PollThread extends Thread {
        public void run() {
            try {
                // The thread ends once the queue empties, and tick starts a new one when cues
                // remain.
                while(!cueQueue.isEmpty()) {

                    if(!updating) {
                        VideoProgressUpdate progress = timeProvider.getContentProgress();
                        if (progress == VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
                            // Content time is not known yet, so it waits half a second without
                            // touching the queue.
                            Thread.sleep(500);
                            continue;
                        }

                        QueuedCue posCue = cueQueue.peek();
                        if (posCue != null) {
                            // The ad is requested ten seconds early: a mid-roll at 60000 ms is
                            // requested at 50 s of content, because 50000 + 10000 >= 60000. A
                            // post-roll is requested ten seconds before the content duration.
                            if(posCue.position != -2f ? (progress.getCurrentTime() * 1000f) + 10000 >= posCue.position : (progress.getCurrentTime() * 1000f) + 10000 >= progress.getDuration() * 1000f) {
                                notifyCueStart();
                            }

                            // Post-rolls are never started from here; onContentCompleted starts them.
                            if(posCue.position != -2f && (progress.getCurrentTime() * 1000f) >= posCue.position) {
                                startCue();
                            }
                        }
                    }

                    Thread.sleep(500);
                }
            } catch (InterruptedException ignored) {}
        }
    }
    
    /**
     * Registers for playlist item, ad complete, ad error and ad skipped events, and release
     * removes the same four listeners.
     */
    public AdScheduler(ImaAdController adsControl, ContentProgressProvider timeProvider, MediaTimer adTimer, PlayerEventBridge eventBus) {
        this.adsListener = adsControl;
        this.timeProvider = timeProvider;
        this.adTimer = adTimer;
        this.eventBus = eventBus;

        eventBus.addPlaylistItemListener(this);
        eventBus.addAdCompleteListener(this);
        eventBus.addAdErrorListener(this);
        eventBus.addAdSkippedListener(this);
    }

    // Merges two sorted cue lists, keeping pre-rolls first and post-rolls last.
    private static ConcurrentLinkedQueue<QueuedCue> mergeCues(List<QueuedCue> firstCues, List<QueuedCue> secondCues) {
        ConcurrentLinkedQueue<QueuedCue> cues = new ConcurrentLinkedQueue<>();
        int firstPos = 0;
        int secondPos = 0;
        for (int i = 0; i < firstCues.size() + secondCues.size(); i++) {
            if (firstPos < firstCues.size() && secondPos < secondCues.size()) {
                QueuedCue firstCue = firstCues.get(firstPos),
                        secondCue = secondCues.get(secondPos);
                // Example: first [-1, 30000] and second [15000, -2] give -1, then 15000 (30000 >
                // 15000), then 30000 (the second head is a post-roll), then the leftover -2.
                if (firstCue.position == -1f || secondCue.position == -2f || (firstCue.position >= 0f && firstCue.position <= secondCue.position)) {
                    cues.add(firstCue);
                    firstPos++;
                } else if ((secondCue.position == -1f) || (firstCue.position == -2f) || (secondCue.position >= 0f && firstCue.position > secondCue.position)) {
                    cues.add(secondCue);
                    secondPos++;
                }
            } else {
                if(firstPos < firstCues.size()) {
                    cues.add(firstCues.get(firstPos));
                    firstPos++;
                } else if(secondPos < secondCues.size()) {
                    cues.add(secondCues.get(secondPos));
                    secondPos++;
                }
            }
        }
        return cues;
    }

    /**
     * Insertion sort that places each cue before the first already-placed cue whose position is
     * not smaller. Example: [30000, -2, -1, 10000] becomes [-1, 10000, 30000, -2].
     */
    private static ArrayList<QueuedCue> sortCues(List<QueuedCue> context) {
        ArrayList<QueuedCue> out = new ArrayList<>();
        for (QueuedCue inItem : context) {
            boolean pos = false;
            // Post-rolls skip the search and are appended, so they stay at the end.
            if (!out.isEmpty() && inItem.position != -2f) {
                for (int i = 0; i < out.size(); i++) {
                    if (inItem.position <= out.get(i).position) {
                        pos = true;
                        out.add(i, inItem);
                        break;
                    }
                }
            }

            if (!pos) {
                out.add(inItem);
            }
        }
        return out;
    }

    /**
     * Asks the controller for the ad of the head cue without removing it; startCue later polls the
     * cue from the queue.
     */
    private void notifyCueStart() {
        synchronized (this) {
            // started blocks duplicate ad requests until onAdSkipped, onAdComplete or onAdError
            // clears it.
            if(!started) {
                errored = false;
                adsListener.resetAds();

                QueuedCue nextCue = cueQueue.peek();
                // Remembered so that onAdError can drop this cue only if it is still at the head
                // of the queue.
                requestedCue = nextCue;
                if (nextCue != null) {
                    // Only the first tag of the cue's ad is requested.
                    String adTagUrl = nextCue.adCue.getAd().getTags().get(0);
                    if (nextCue.position == -1f) {
                        adsListener.requestAds(adTagUrl, AdPosition.PRE, AdPosition.PRE.toString());
                    } else if (nextCue.position == -2f) {
                        adsListener.requestAds(adTagUrl, AdPosition.POST, AdPosition.POST.toString());
                    } else {
                        // Mid-rolls are identified by whole seconds, so a cue at 90500 ms is
                        // requested as "90".
                        adsListener.requestAds(adTagUrl, AdPosition.MID, Integer.toString((int) (nextCue.position / 1000)));
                    }

                    started = true;
                }
            }
        }
    }

    /**
     * Only mid-rolls have non-negative positions, so pre- and post-rolls are left out; 30000 ms is
     * reported as 30.0.
     */
    private void reportCuePoints() {
        List<Float> cuePoints = new ArrayList<>();

        for (QueuedCue cue : cueQueue) {
            if (cue.position >= 0) {
                cuePoints.add(cue.position / 1000);
            }
        }

        adsListener.setCuePoints(cuePoints);
        positionsSent = true;
    }

    /**
     * updating blocks re-entry from the poll thread and tick until an ad event clears it; after
     * onAdError, errored keeps the cue from starting.
     */
    private synchronized void startCue() {
        if (!updating && !errored) {
            QueuedCue next = cueQueue.peek();
            // When the next cue shares the position of the cue just played, as in back-to-back ads
            // at one time, the controller is told not to save state again.
            if (playingCue != null && next != null && playingCue.position == next.position) {
                adsListener.shouldSaveState = false;
            } else {
                adsListener.shouldSaveState = true;
            }
            updating = true;
            // If the controller is already ready, the cue stays queued while updating is still
            // set.
            if(!adsListener.ready) {
                adsListener.startAdLoading();
                playingCue = cueQueue.poll();
            }
        }
    }

    @Override
    public final void onPlaylistItem(int index, PlaylistItem playlistItem) {
        // Drops the previous item's cues before building the new item's queue.
        itemIndex = index;
        cueQueue.clear();

        // Because of operator precedence the IMA playlist check applies even when playlistItems is
        // null.
        if (playlistItems != null &&
                (playlistItems.get(itemIndex).getAdSchedule() != null &&
                        playlistItems.get(itemIndex).getAdSchedule().size() > 0) ||
                (currentPlaylist != null && currentPlaylist.getProvider() ==
                        AdProvider.IMA)) {
            playlistReady = true;

            positionsSent = false;

            // Cleared so isReady and isContentBlocked do not read a cue from the previous item.
            playingCue = null;

            // Stops the old polling thread so it cannot act on the rebuilt queue.
            if(pollThread != null) {
                pollThread.interrupt();
                pollThread = null;
            }
        }

        try {
            if (playlistReady && cueQueue.isEmpty()) {
                List<AdCue> adSchedule;
                List<QueuedCue> tempCues = new ArrayList<>();
                if (playlistItems != null) {
                    adSchedule = playlistItems.get(itemIndex).getAdSchedule();

                    // Fall back to the playlist's own schedule when the item has none
                    if ((adSchedule == null && currentPlaylist instanceof ScheduledAd)
                            || (adSchedule != null && adSchedule.size() == 0 && currentPlaylist
                            instanceof ScheduledAd)) {
                        adSchedule = ((ScheduledAd) currentPlaylist).getSchedule();
                    }

                    if (adSchedule != null) {
                        for (AdCue adCue : adSchedule) {
                            QueuedCue tempCue = new QueuedCue(adCue);
                            // A percentage offset needs the content duration, so the cue waits for
                            // tick.
                            if (tempCue.adCue.getOffset().contains("%")) {
                                postponedCues.add(tempCue);
                            } else {
                                // Other offsets are resolved now against the current timer
                                // duration.
                                tempCue.resolvePosition(adTimer.getDuration());
                                tempCues.add(tempCue);
                            }
                        }
                    }
                }

                // Uses QueuedCue's own ordering, built from the resolved cues only.
                Collections.sort(tempCues);

                cueQueue = new ConcurrentLinkedQueue<>(tempCues);

                // A pre-roll is requested at once so its ad can load before content starts.
                if(cueQueue.peek() != null && cueQueue.peek().position == -1f) {
                    notifyCueStart();
                }
            }
        } catch (AdException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setPlaylist(Ad ad, List<PlaylistItem> adPlaylistItems) {
        // Tag ads are rejected here with an AdException, and so is any item cue whose provider is
        // not IMA.
        if (ad instanceof TagAd) {
            throw new AdException("VMAP Advertisements must be scheduled on the ImaPlaylistScheduler!");
        }

        if (adPlaylistItems != null) {
            for (PlaylistItem adPlaylistItem : adPlaylistItems) {
                if (adPlaylistItem.getAdSchedule() != null) {
                    for (AdCue cue : adPlaylistItem.getAdSchedule()) {
                        if (cue.getAd().getProvider() != AdProvider.IMA) {
                            throw new AdException("You are not allowed to mix regular VAST Ads and IMA VAST Ads!");
                        }
                    }
                }
            }
        }

        currentPlaylist = ad;
        playlistItems = adPlaylistItems;
        playlistReady = true;
    }

    @Override
    public final void onAdSkipped(String adTagUrl) {
        updating = false;
        started = false;
    }

    @Override
    public final boolean tick() {
        // By tick time the duration is expected to be known, so postponed cues are resolved, both
        // lists are sorted and they are merged into a new queue.
        if(!postponedCues.isEmpty()) {
            for (QueuedCue cue : postponedCues) {
                cue.resolvePosition(adTimer.getDuration());
            }

            ArrayList<QueuedCue> currentQueue = new ArrayList<>(cueQueue);
            ArrayList<QueuedCue> out1 = sortCues(currentQueue);
            ArrayList<QueuedCue> out2 = sortCues(postponedCues);

            cueQueue = mergeCues(out1, out2);
            postponedCues.clear();
        }

        boolean nonBlockingTick = true;
        if (!cueQueue.isEmpty()) {

            // Returns false while a pre-roll request is out and no polling thread exists yet, so
            // the caller holds content back.
            if (pollThread == null && started && cueQueue.peek().position == -1f) {
                nonBlockingTick = false;
            }

            if (!positionsSent) {
                reportCuePoints();
            }

            // A pre-roll at the head is started from tick because its content position is never
            // reached by polling.
            if(cueQueue.peek().position == -1f) {
                startCue();
            }


            // A new thread is also made when the previous one ended after draining the queue.
            if(pollThread == null || !pollThread.isAlive()) {
                pollThread = new PollThread();
                pollThread.start();
            }
        }
        return nonBlockingTick;
    }

    @Override
    public final void onAdError(String adTagUrl, String errorMessage) {
        updating = false;
        started = false; // Allows new requests to be made
        errored = true;

        // Removing the failed cue lets the poll thread move on to the next one instead of
        // requesting the same cue again.
        if(requestedCue != null && !cueQueue.isEmpty() && cueQueue.peek() == requestedCue) {
            cueQueue.poll();
        }
    }

    @Override
    public final void onContentCompleted() {
        // The post-roll is started here only when it is at the head of the queue, which means
        // every earlier cue has been consumed.
        if (playlistReady && !cueQueue.isEmpty()) {
            QueuedCue peek = cueQueue.peek();
            if(peek != null && peek.position == -2f) {
                startCue();
                postRollStarted = true;
            }
        }
    }

    @Override
    public final void onAdComplete(String adTagUrl) {
        // A completed ad clears the same flags as a skipped one.
        onAdSkipped(adTagUrl);
    }

    @Override
    public final boolean isReady() {
        // Not ready while a post-roll plays or while a pre-roll still waits at the head.
        if(playingCue != null && playingCue.position == -2f) {
            return false;
        }
        QueuedCue next = cueQueue.peek();
        return next == null || next.position != -1f;
    }

    @Override
    public final void setCuePointsFromScheduler(List<Float> cuePoints) {
        // Not used by this scheduler.
    }

    @Override
    public final boolean hasPostRoll() {
        if (playlistReady && !cueQueue.isEmpty()) {
            for (QueuedCue cue : cueQueue) {
                if (cue.position == -2f) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public final boolean isPostRollPending() {
        return postRollStarted;
    }

    @Override
    public final boolean isContentBlocked() {
        // Content stays blocked once a pre-roll has been taken from the queue, until the next item
        // clears playingCue.
        return playingCue != null && playingCue.position == -1f;
    }

    @Override
    public final void advancePostRoll() {
        // Clearing updating lets the next queued pre- or post-roll be requested and started right
        // away.
        updating = false;
        QueuedCue cue = cueQueue.peek();
        if (cue != null) {
            if((cue.position == -1f || cue.position == -2f)) {
                notifyCueStart();
            }

            if(cue.position == -1f && !adsListener.ready) {
                // The ad timer is reset before a queued pre-roll starts.
                adTimer.reset();
                startCue();
            } else if (playingCue != null && playingCue.position == -2f && !cueQueue.isEmpty()) {
                startCue();
            }
        }
    }

    @Override
    public final void release() {
        // Unregisters from the bridge and stops polling, so no callback or thread touches the
        // scheduler afterwards.
        eventBus.removeAdErrorListener(this);
        eventBus.removeAdCompleteListener(this);
        eventBus.removePlaylistItemListener(this);
        eventBus.removeAdSkippedListener(this);

        if(pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }
}
