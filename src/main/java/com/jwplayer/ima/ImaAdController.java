package com.jwplayer.ima;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.zenlavex.sdk.engine.AdSession;
import com.zenlavex.sdk.player.PlaybackState;
import com.zenlavex.sdk.player.PlayerCore;
import com.zenlavex.sdk.player.PlayerState;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.e.a.webplayer.playback.ExoPlayback;
import com.e.a.l.ads.AdPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>AdController to request and render VAST Ads on the player</p>
 * <br/>
 * This controller connects the player with the IMA Android SDK. It requests ads, forwards
 * the IMA ad events to the player via javascript evaluation and pauses and resumes the
 * content around the ads.
 */

public final class ImaAdController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener,
        AdsLoader.AdsLoadedListener {

    public PlaylistScheduler playlistScheduler;

    /**
     * A handle to the AdsManager object. The AdsManager
     * is responsible for controlling the ads being played. It is handed to this
     * class once the ads are loaded.
     */
    public AdsManager adsManager;

    /**
     * The Ads Loader is responsible for requesting ads
     * from Google IMA. AdsLoaded Events are triggered as
     * asynchronous callbacks to methods defined and assigned
     * in this class.
     */
    public AdsLoader adsLoader;

    // The view that Ads will be rendered within.
    private ViewGroup adContainer;

    public WebViewTracker webViewTracker;
    public ExoPlayback playbackController;
    private AdSession engine;
    private PlayerState playerState;
    private PlayerCore playerInstance;
    public PlayerEventBridge adTracker;

    public Handler mainHandler;

    public Set<AdStateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * The current ad request, handed to the AdsLoader in order to receive an
     * AdsManager object.
     */

    public AdsRequest adsRequest;

    private PlayerEventSender eventSender;

    public ContentProgressReporter contentProgress;

    // Thread safe boolean that signals ads manager loaded
    volatile boolean ready = false;

    // Handles IMA loading thread
    private Thread loaderThread;
    /**
     * Starts with zero permits. The loader thread acquires one, and the ads-manager-loaded
     * callback releases one. requestAds and resetAds replace it with a fresh zero-permit semaphore
     * for each request.
     */
    private Semaphore loadSemaphore = new Semaphore(0, true);

    private boolean started = false;

    private String adTag; // Ad tag of the current request
    public VideoAdPlayer adPlayer;

    private ImaSdkFactory sdkFactory;

    /**
     * When true, CONTENT_PAUSE_REQUESTED records the content URL, params and position so they can
     * be reloaded after the ad break.
     */
    boolean shouldSaveState = true;
    private boolean shouldResume = true;

    private String savedContentUrl;
    private Map<String, String> savedContentParams;
    private long savedPosition;

    public ImaAdController(ImaSdkFactory sdkFactory, AdsLoader adsLoader, ContentProgressReporter contentProgress,
                           ViewGroup adContainer, WebViewTracker webViewTracker,
                           ExoPlayback playbackController,
                           AdSession engine,
                           PlayerState playerState,
                           PlayerCore playerInstance,
                           PlayerEventBridge adTracker,
                           Handler mainHandler,
                           AdStateListener playbackListener) {

        this.sdkFactory = sdkFactory;
        this.adsLoader = adsLoader;
        this.adContainer = adContainer;
        this.contentProgress = contentProgress;
        this.webViewTracker = webViewTracker;
        this.playbackController = playbackController;
        this.engine = engine;
        this.playerState = playerState;
        this.playerInstance = playerInstance;
        this.adTracker = adTracker;
        this.mainHandler = mainHandler;

        listeners.add(playbackListener);

        if (webViewTracker != null) {
            adContainer.setOnHierarchyChangeListener(webViewTracker);
        }

        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    private void syncPlayerState() {
        if (playerState.controls) {
            playerInstance.setControls(true);
        }
    }

    private void notifyListenersContentResumed() {
        for (AdStateListener listener : listeners) {
            listener.onContentResumed();
        }
    }

    // Begin Advertising Methods //

    /**
     * Starts a thread which waits for the ImaAdController
     * to be notified that the adsManager is ready for initialization
     * and start.
     */
    public final void startAdLoading() {
        // Guards against a second loader thread. Only resetAds clears this flag.
        if (!started) {
            started = true;
            playbackController.prepareForAds();
            if (!playerInstance.pendingStateChange) {
                int current = playerInstance.providerRegistry.currentIndex;
                playerInstance.runJs("var oldState = playerInstance.getState();triggerEvent('stateChange', '"
                        + playerInstance.providerRegistry.players[current].itemId + "', 'states.BUFFERING');");
                // Marks the buffering notice as sent so repeated ad loads in one playback emit the
                // BUFFERING state change to the page only once.
                playerInstance.pendingStateChange = true;
            }
            // The thread waits on the semaphore of this request, even if a new one is set later
            final Semaphore semaphore = loadSemaphore;
            loaderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                try {
                    // Blocks until the ads-manager-loaded callback releases a permit. An ad error or
                    // resetAds interrupts this wait, so the thread ends without starting the ads manager.
                    semaphore.acquire();
                    // The ads manager is driven on the main thread, so the call is posted instead
                    // of being made from this worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adsManager.init();
                        }
                    });
                    // Set right after posting, so ready can be true a moment before the posted
                    // call has run.
                    ready = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                }
            });
            loaderThread.start();
        }
    }

    /**
     * Called by IMA when an error occurred during the loading of ads.
     * Will include information about the error. It can be anything from a empty
     * response to invalid ad tag. When it happens, we play the main content.
     *
     * @param adErrorEvent The error event given from IMA
     */
    @Override
    public final void onAdError(AdErrorEvent adErrorEvent) {
        try {
            JSONObject message = eventSender.buildBaseParams();
            message.put("id", -1);
            message.put("message", "Ad Error: " + adErrorEvent.getError().getMessage());
            int code;
            // Maps IMA error types to the player's ad error codes: request and network failures
            // become 301, an unknown response becomes 101, and internal or argument problems
            // become 900. Any other type passes through the SDK's own numeric code.
            switch (adErrorEvent.getError().getErrorCode()) {
                case ADS_REQUEST_NETWORK_ERROR:
                case FAILED_TO_REQUEST_ADS:
                    code = 301;
                    break;
                case UNKNOWN_AD_RESPONSE:
                    code = 101;
                    break;
                case INTERNAL_ERROR:
                case UNKNOWN_ERROR:
                case INVALID_ARGUMENTS:
                case PLAYLIST_NO_CONTENT_TRACKING:
                    code = 900;
                    break;
                default:
                    code = adErrorEvent.getError().getErrorCodeNumber();
                    break;
            }
            message.put("code", code);
            eventSender.player.runJs("playerInstance.trigger(jwplayer.events.JWPLAYER_AD_ERROR, "
                    + message.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("ImaController", "Ad Error: " + adErrorEvent.getError().getMessage());
        // Stop waiting for the ads manager.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }

        syncPlayerState();

        com.zenlavex.sdk.engine.PlaybackState exoHolder = engine.holder;

        PlaybackState state = playerInstance.playbackState.state;

        // When the same content is still loaded in the player, it only needs to be restarted.
        // Otherwise the content is remembered, or playback is finished if there is none.
        if (exoHolder != null && engine.contentUrl.equals(playbackController.getUrl())) {
            com.google.android.exoplayer.util.PlayerControl player = exoHolder.playerControl;
            if (!player.isPlaying()) {
                player.start();
            }
        } else if (state != PlaybackState.IDLE && state != PlaybackState.PAUSED) {
            // While content is active, remember it so that it can be resumed.
            // Without any content url, playback is finished instead.
            if (playbackController.getUrl() != null) {
                savedPosition = playerState.position;
                savedContentUrl = playbackController.getUrl();
                savedContentParams = playbackController.getParams();
            } else {
                playerInstance.finishPlayback(true);
            }
        }
    }

    /**
     * Handles the ad events sent by IMA once ad loading was started.
     *
     * @param event The event object passed in from IMA
     */
    @Override
    public final void onAdEvent(AdEvent event) {
        AdEvent.AdEventType eventType = event.getType();

        // Events that arrive before startAdLoading, or after resetAds, are ignored.
        if (!started) {
            return;
        }

        switch (eventType) {
            case LOADED:
                adsManager.start();
                break;

            case COMPLETED:
                eventSender.triggerEvent("jwplayer.events.JWPLAYER_AD_COMPLETE", event.getAd(), null);
                break;

            case CLICKED:
                eventSender.triggerEvent("jwplayer.events.JWPLAYER_AD_CLICK", event.getAd(), null);
                break;

            case SKIPPED:
                eventSender.triggerEvent("jwplayer.events.JWPLAYER_AD_SKIPPED", event.getAd(), null);
                break;

            case STARTED:
                eventSender.triggerEvent("jwplayer.events.JWPLAYER_AD_IMPRESSION", event.getAd(), null);
                eventSender.sendAdPlay(event.getAd());
                break;

            case PAUSED:
                Map<String, String> stateParams = new HashMap<>();
                stateParams.put("oldstate", "PLAYING");
                stateParams.put("newstate", "PAUSED");
                eventSender.triggerEvent("jwplayer.events.JWPLAYER_AD_PAUSE", event.getAd(), stateParams);
                break;

            case RESUMED:
                adPlayer.resumeAd();
                eventSender.sendAdPlay(event.getAd());
                break;

            case CONTENT_PAUSE_REQUESTED:
                // Remember the content so that it can be resumed after the ads
                if (shouldSaveState) {
                    savedContentUrl = playbackController.getUrl();
                    savedContentParams = playbackController.getParams();
                    savedPosition = playbackController.getCurrentTime();

                    long duration = playbackController.getDuration();
                    // If live, or if we are more than 1s away from the end of the video,
                    // then restart playback, otherwise move to the next movie
                    shouldResume = duration < 0 || savedPosition < duration - 1000;
                } else {
                    shouldResume = true;
                }
                ExoPlayback controller = playbackController;
                if (controller.progressMonitor != null) {
                    controller.progressMonitor.stop();
                }
                if (controller.bufferMonitor != null) {
                    controller.bufferMonitor.stop();
                    controller.bufferMonitor = null;
                }
                // The content player is released so the ad can render. The saved URL, params and
                // position are what allow it to be reloaded later.
                engine.release(true);
                if (playerState.controls) {
                    playerInstance.setControls(false);
                }
                break;

            case CONTENT_RESUME_REQUESTED:
                // The AdScheduler path owns a separate ad player that must be released before
                // content returns.
                if (playlistScheduler instanceof AdScheduler && adPlayer != null) {
                    adPlayer.releasePlayer();
                    adPlayer = null;
                }

                if (playlistScheduler.isReady()) {
                    if (playlistScheduler.isContentBlocked()) {
                        int current = playerInstance.providerRegistry.currentIndex;
                        playerInstance.runJs("triggerEvent('playAttempt', '"
                                + playerInstance.providerRegistry.players[current].itemId + "');");
                    }
                    playerInstance.resumeContent(true);

                    // Restart content playback
                    playerInstance.restartPlayback();
                    // Content is reloaded only if it was saved and was not within the last second,
                    // at the saved position.
                    if (savedContentUrl != null && shouldResume) {
                        if (engine.holder != null) {
                            engine.release(true);
                        }
                        engine.load(savedContentUrl, true,
                            playbackController.contentType,
                            savedContentParams,
                            savedPosition, true);

                        notifyListenersContentResumed();
                    }
                }

                // Skip the live sync while another cue is due right away
                if (playlistScheduler instanceof AdScheduler) {
                    AdScheduler scheduler = (AdScheduler) playlistScheduler;
                    QueuedCue nextCue = scheduler.cueQueue.peek();
                    // Offset -2 marks a special cue kind. Two consecutive -2 cues, or a timed cue
                    // due within 250 ms, mean another ad break follows at once, so the live
                    // controls are not restored.
                    if ((scheduler.playingCue != null && nextCue != null && scheduler.playingCue.position == -2.0F && nextCue.position == -2.0F) ||
                        (nextCue != null && (scheduler.adTimer.getPosition() + 250L) >= nextCue.position && nextCue.position != -2.0F)) {
                        return;
                    }
                }
                syncPlayerState();
                break;

            case ALL_ADS_COMPLETED:
                // The ads manager is destroyed here so the next request builds a new one. Clearing
                // ready lets tick load again.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    ready = false;
                }

                playlistScheduler.advancePostRoll();
                // Playback is completed only when no post-roll remains in the schedule and
                // advancePostRoll has marked one as pending.
                if (!playlistScheduler.hasPostRoll()) {
                    if (playlistScheduler.isPostRollPending()) {
                        playbackController.notifyComplete();
                    }
                }
                break;

            case LOG:
            default: break;
        }
    }

    /**
     * Once the ads manager loaded event is triggered, we are handed an AdsManager object.
     * We save that object, and add listeners for its errors and events. Additionally,
     * we release the loading semaphore so that the loading thread can continue.
     *
     * @param event The event object passed in from IMA
     */
    @Override
    public final void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        adsManager = event.getAdsManager();
        // Add listeners to the created AdsManager.
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);

        // Retrieve the cue points from the AdsManager and hand them to the playlist scheduler
        playlistScheduler.setCuePointsFromScheduler(adsManager.getAdCuePoints());

        // Release the loading thread
        loadSemaphore.release();
    }

    /**
     * requestAds tells the player about the ad request and sends the ad tag off
     * to IMA in order to make a request to a VAST server.
     */
    protected final void requestAds(String adTag, AdPosition adPosition, String offset) {
        this.adTag = adTag;

        // Set the sempahore
        loadSemaphore = new Semaphore(0);

        adPlayer = new VideoAdPlayer(engine, playerInstance);
        // Creating the sender also registers it as the event sender of the new ad session.
        eventSender = new PlayerEventSender(this.adTag, playerInstance, adPlayer);

        try {
            JSONObject message = eventSender.buildBaseParams();
            message.put("adposition", adPosition.toString().toLowerCase(Locale.US));
            // offset must not be null. Passing "" is allowed.
            message.put("offset", offset.toLowerCase(Locale.US));
            String eval = "playerInstance.trigger('adRequest'," + message.toString() + ");";
            eventSender.player.runJs(eval);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(adPlayer);
        adDisplayContainer.setAdContainer(adContainer);

        adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(this.adTag);
        adsRequest.setAdDisplayContainer(adDisplayContainer);

        contentProgress.adPlayer = adPlayer;
        adsRequest.setContentProgressProvider(contentProgress);
        adsLoader.requestAds(adsRequest);
    }

    /**
     * This method takes a list of the cue points and sends them off to the player
     * to be displayed on the seekbar.
     *
     * @param cuePoints A list of Floats corresponding to cue points
     */
    public final void setCuePoints(List<Float> cuePoints) {
        // An empty list sends nothing, so existing cues on the seekbar are left unchanged.
        if (cuePoints.size() != 0) {
            try {
                JSONArray cues = new JSONArray();
                for (int i = 0; i < cuePoints.size(); i++) {
                    JSONObject cue = new JSONObject();
                    // Cue times are rounded to whole values. For example, 29.6 becomes 30.
                    cue.put("begin", Math.round(cuePoints.get(i).floatValue()));
                    cue.put("text", "Advertisement");
                    cues.put(cue);
                }
                playerInstance.runJs("playerInstance.setCues(" + cues.toString() + ");");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean isAdSessionActive() {
        return adPlayer != null && adPlayer.active;
    }

    public final void resetAds() {
        webViewTracker.removeWebView();
        started = false;
        adTag = null;
        loadSemaphore = new Semaphore(0);
        // A loader thread still waiting on the old semaphore would wait forever, so it is ended.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }

        // Loader and manager teardown is posted to the main thread, while the ad session is
        // released right away on the calling thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adsLoader.contentComplete();
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    ready = false;
                }
            }
        });

        if (adPlayer != null) {
            adPlayer.releasePlayer();
            adPlayer = null;
        }
    }

    public interface AdStateListener {
        void onPlaybackResumed();
        void onContentResumed();
    }
}
