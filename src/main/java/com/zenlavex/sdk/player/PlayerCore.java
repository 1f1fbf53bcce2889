/*
 * Runs a web player page inside a WebView and keeps it in step with native playback providers,
 * cast sessions and IMA ad playback. Every script sent to the page passes through runScript. Until
 * the page reports ready, scripts are queued in the ScriptQueue and replayed in onPlayerReady;
 * until key information arrives, the setup script waits separately and is run from
 * onKeyInformation. setPlaylist resets the shared PlayerState, rebuilds the ad controller, merges
 * the system caption style into the config and registers local asset paths with the intercepting
 * client before it builds the setup script. Entitlement results, skin CSS and page events come
 * back through the bridge callback methods, and each of these changes the same flags and config
 * fields.
 */
package com.zenlavex.sdk.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;

import com.zenlavex.sdk.PlayerController;
import com.zenlavex.sdk.analytics.DeviceState;
import com.zenlavex.sdk.analytics.StateMonitor;
import com.e.a.model.callback.AdCallbacks;
import com.e.a.model.callback.MediaCallbacks;
import com.zenlavex.sdk.captions.CaptionStyleProvider;
import com.zenlavex.sdk.cast.CastPlayback;
import com.zenlavex.cast.CastManager;
import com.zenlavex.cast.CastSessionController;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.control.PlayerControl;
import com.zenlavex.sdk.core.PlayerDependencies;
import com.video.player.analytics.Analytics;
import com.jwplayer.ima.ContentProgressReporter;
import com.jwplayer.ima.AdScheduler;
import com.jwplayer.ima.EntitlementCheckTask;
import com.jwplayer.ima.ImaAdController;
import com.jwplayer.ima.ImaAdDetector;
import com.jwplayer.ima.ImaPlaylistScheduler;
import com.jwplayer.ima.WebViewTracker;
import com.e.a.l.ads.Ad;
import com.e.a.l.ads.AdCue;
import com.e.a.l.ads.TagAd;
import com.e.hls.text.CaptionParser;
import com.player.core.media.playlist.PlaylistItem;
import com.velsarix.sdk.core.bridge.JavascriptBridge;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.velsarix.sdk.core.bridge.SafeRegionBridge;
import com.e.a.webplayer.playback.Command;
import com.e.a.webplayer.playback.ExoPlayback;
import com.e.a.webplayer.playback.PlayerProxy;
import com.player.webview.InterceptWebViewClient;
import com.zenlavex.sdk.engine.AdSession;
import com.zenlavex.sdk.licensing.KeyInformation;
import com.zenlavex.sdk.setup.tracks.Track;
import com.zenlavex.sdk.setup.tracks.TrackLoader;
import com.e.a.util.AdViewChecker;
import com.e.a.util.ColorUtils;
import com.e.a.util.FileUtils;
import com.e.a.util.MediaRegistry;
import com.e.a.util.OrientationUtils;
import com.e.a.util.ScriptRunner;
import com.e.a.h.listener.EventListener;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

/**
 * Drives the web player inside a WebView and connects it to the native providers, cast and IMA ads.
 */
public final class PlayerCore implements JavascriptBridge.Callbacks, EntitlementCheckTask.EntitlementCallback,
        EventListener, AdCallbacks.BeforePlayListener, MediaCallbacks.PlayListener {

    /**
     * Notified once per page setup from onPlayerReady, with the WebView that has just become
     * ready; the ads settings object is registered as one of these listeners in the constructor.
     */
    public interface WebViewListener {
        void onWebViewReady(WebView webView);
    }

    /**
     * Events of the page's related plugin that onPlayerReady forwards as player events; each name
     * is capitalised after the prefix, so "open" is forwarded as "relatedOpen".
     */
    private final static String[] RELATED_EVENTS = new String[] { "open", "close", "play" };

    /**
     * Builds a script that swaps one class name for another on the element with the given id. The
     * regex keeps the whitespace on either side through $1 and $2, so for id "container", remove
     * "jw-skin-a" and add "jw-skin-b", a className of "x jw-skin-a y" becomes "x jw-skin-b y".
     * remove is inserted into the regex unescaped and add into the replacement unescaped.
     */
    public static String skinClassScript(String id, String remove, String add) {
        //@formatter:off
        return "new function(elt) { " +
                " elt.className = elt.className.replace(/(^|\\s)" + remove + "($|\\s)/g, '$1" +
                add + "$2');} " +
                "(document.getElementById('" + id + "'));";
        //@formatter:on
    }

    public final Context context;
    /**
     * Scripts are posted through this handler, so they run on its thread and not on the caller's.
     */
    private final Handler handler;
    public final WebView webView;
    public PlayerEventBridge jsBridge;
    /**
     * Shared with the providers and the ad controller; setPlaylist resets its fields in place
     * instead of replacing the object.
     */
    public final PlayerState playbackState;
    public final PlayerControl eventDispatcher;
    public PlayerConfig config;
    public final Analytics analytics;
    private CaptionStyleProvider captionManager;
    /**
     * Holds both the list of scripts waiting for onPlayerReady and the single setup script waiting
     * for key information.
     */
    private ScriptQueue pendingCalls;
    public InterceptWebViewClient assetLoader;
    private final DeviceState connectionStatus;
    public CastSessionController castClient;
    public AdSession engine;
    public PlayerProxy providerRegistry;
    private String setupSuffix;
    private final PlayerController playerController;

    /**
     * False until onPlayerReady, and set back to false by every setPlaylist call; while false,
     * runJs and runJsDeferred queue their scripts instead of posting them.
     */
    private boolean pageLoaded = false;
    /**
     * When true, sendStateChange sends the page's old state once and clears the flag; setPlaylist
     * and finishPlayback also clear it.
     */
    public boolean pendingStateChange;
    /**
     * Class currently on the page container; onEvent replaces it with the newly loaded skin's
     * class and setPlaylist rebuilds it from the config's skin name.
     */
    public String skinClass = "jw-skin-seven";
    /**
     * Set in onKeyInformation. Any runScript call that carries tracks reads its baseUrl, and both
     * the setup script and requestAds wait for it to be non-null.
     */
    public KeyInformation skinInfo;
    /**
     * While this task is still running, setPlaylist waits for skinLoadLatch on a separate thread
     * before it sends the setup script.
     */
    public AsyncTask<String, Void, String> skinLoadTask = null;
    /**
     * Created with a count of zero, so await returns at once unless a larger latch is put here;
     * onEvent counts it down once the skin CSS has been applied.
     */
    public CountDownLatch skinLoadLatch = new CountDownLatch(0);
    public StateMonitor stateMonitor;
    /**
     * Listeners are only appended here; the page's safe region answer comes back through the safe
     * region bridge.
     */
    public LinkedList<SafeRegionListener> safeRegionListeners = new LinkedList<>();

    private String webPlayerVersion;
    public CastManager castManager;

    // IMA
    private boolean adsEnabled = true;
    /**
     * Set to true by the first entitlement result, after which requestAds starts no further
     * checks.
     */
    private boolean adsDisabled = false;
    /**
     * Records that an ad request came in before key information; onKeyInformation starts the check
     * and clears the flag.
     */
    private boolean pendingAdRequest = false;
    private PlayerDependencies adsSettings;
    /**
     * Created on the first successful initImaAds and reused by later ad controllers, even after
     * releaseImaAds detaches it from the controller it was given to.
     */
    private ContentProgressReporter contentProgress;
    /**
     * Non-null only between a successful initImaAds and the next releaseImaAds.
     */
    public ImaAdController imaController;

    // WebViewListener
    private CopyOnWriteArraySet<WebViewListener> webViewListeners = new CopyOnWriteArraySet<>();

    /**
     * Stores its collaborators and points each of them (device state monitor, cast client, safe
     * region requester, ad session, bridges and registry players) back at this instance. It then
     * chooses the starting provider and registers for the bridge's before-play and play callbacks.
     * When the config already has a file or a playlist, it runs setPlaylist right away, which
     * means that building this object already stops the providers and starts the setup.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public PlayerCore(Context context,
                      Handler handler,
                      PlayerController playerController,
                      WebView webView,
                      PlayerEventBridge jsBridge,
                      PlayerState playerState,
                      PlayerControl eventDispatcher,
                      PlayerConfig playerConfig,
                      Analytics analytics,
                      CaptionStyleProvider captionStyleProvider,
                      ScriptQueue pendingCalls,
                      InterceptWebViewClient browserAssetManager,
                      DeviceState deviceStateMonitor,
                      CastSessionController castClient,
                      SafeRegionRequester safeRegionRequester,
                      AdSession adSession,
                      PlayerProxy providerRegistry,
                      String setupSuffix,
                      JavascriptBridge javascriptBridge,
                      SafeRegionBridge safeRegionBridge,
                      PlayerDependencies adsSettings) {

        this.context = context;
        this.handler = handler;
        this.playerController = playerController;
        this.webView = webView;
        this.jsBridge = jsBridge;
        this.playbackState = playerState;
        this.eventDispatcher = eventDispatcher;
        this.config = playerConfig;
        this.analytics = analytics;
        this.captionManager = captionStyleProvider;
        this.pendingCalls = pendingCalls;
        this.assetLoader = browserAssetManager;
        this.connectionStatus = deviceStateMonitor;
        this.castClient = castClient;
        this.engine = adSession;
        this.providerRegistry = providerRegistry;
        this.setupSuffix = setupSuffix;
        this.adsSettings = adsSettings;

        // adsSettings is notified in onPlayerReady together with any other WebViewListener.
        webViewListeners.add(adsSettings);

        // The device state monitor refers back to this player; onPlayerReady later sets its
        // orientation, network type and casting flag.
        deviceStateMonitor.player = this;

        // A cast client is optional; when it is absent, only the cast provider check in
        // setProvider prevents switching to index 1.
        if (castClient != null) {
            castClient.player = this;
        }
        safeRegionRequester.player = this;
        adSession.owner = this;

        // Page callbacks such as onPlayerReady, onKeyInformation and onEvent arrive through this
        // bridge.
        javascriptBridge.callbacks = this;
        safeRegionBridge.player = this;

        // Set up player registry
        for (int i = 0; i < providerRegistry.getPlayerCount(); i++) {
            // The registry may have empty slots, so null players are skipped here and in every
            // later loop over the registry.
            Command player = providerRegistry.players[i];
            if (player != null) {
                player.player = this;
            }
        }

        // Cast provider
        if (CastManager.isInitialized() && CastManager.getInstance().isCastConnected()) {
            // At this point the page has not loaded, so the scripts setProvider sends are queued
            // until onPlayerReady.
            setProvider(1);
        } else {
            // Also runs before the page loads, so its scripts are queued as well; its switch to
            // provider 0 tears down nothing.
            setProvider(0);
        }

        // Both listener methods have empty bodies in this class, so these registrations have no
        // effect here.
        jsBridge.addBeforePlayListener(this);
        jsBridge.addPlayListener(this);

        // With neither a file nor a playlist, no setup runs until setPlaylist is called from
        // outside.
        if (this.config.getFile() != null || this.config.getPlaylist() != null) {
            setPlaylist(this.config);
        }
    }

    /**
     * Runs the script in the web view. While the page has not loaded yet and queueing is requested,
     * the script is kept until the page is ready.
     */
    private void runScript(final String script, boolean adaptive, boolean queueUntilLoaded, Track... tracks) {
        // Scripts that arrive before onPlayerReady go into pendingCalls.scripts in arrival order and are
        // replayed there. Tracks are stored with the script and only loaded when it runs.
        if (!pageLoaded && queueUntilLoaded) {
            // Scripts queued here are posted later with their original adaptive flag and tracks;
            // nothing limits the length of the queue.
            pendingCalls.scripts.add(pendingCalls.new QueuedScript(script, adaptive, tracks));
            return;
        }
        // Tracks are loaded against skinInfo.baseUrl, so a call that carries tracks needs skinInfo
        // to be set; calls from runJs pass none.
        for (Track track : tracks) {
            TrackLoader.load(this.context, track, skinInfo.baseUrl);
        }
        // The script is posted as it is, with no check on whether the page is still loaded when
        // the handler runs it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScriptRunner.evaluateScript(PlayerCore.this.webView, script);
            }
        });
    }

    /**
     * Local caption files must be registered with the intercepting client so the page can load
     * them; remote URLs are left to the network.
     */
    private void loadPlaylistAssets(PlayerConfig config) {
        List<PlaylistItem> playlistItems = config.getPlaylist();
        if (playlistItems != null) {
            for (PlaylistItem item : playlistItems) {
                List<CaptionParser> captionParsers = item.getTracks();
                if (captionParsers != null) {
                    for (CaptionParser parser : captionParsers) {
                        if (parser.getFile() != null && FileUtils.isLocalPath(parser.getFile())) {
                            assetLoader.addInterceptedUrl(parser.getFile());
                        }
                    }
                }
            }
        }
    }

    /**
     * Same registration as for captions, for the config's poster image and the image of every
     * playlist item.
     */
    private void loadImageAssets(PlayerConfig config) {
        String image = config.getImage();
        if (image != null && FileUtils.isLocalPath(image)) {
            assetLoader.addInterceptedUrl(image);
        }

        List<PlaylistItem> playlistItems = config.getPlaylist();
        if (playlistItems != null) {
            for (PlaylistItem item : playlistItems) {
                String itemImage = item.getImage();
                if (itemImage != null && FileUtils.isLocalPath(itemImage)) {
                    assetLoader.addInterceptedUrl(itemImage);
                }
            }
        }
    }

    /**
     * Builds a new ad controller around the provider in slot 0 and returns false when
     * AdViewChecker.isAdMobAvailable is false. Slot 0 is cast to ExoPlayback, so a different kind
     * of provider in that slot causes a ClassCastException here.
     */
    private boolean initImaAds() {
        if (AdViewChecker.isAdMobAvailable()) {
            ExoPlayback exoPlayback = (ExoPlayback) providerRegistry.players[0];

            ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
            Ad advertising = config.getAdvertising();
            ImaSdkSettings settings;
            // When the config has an advertising block, its tracker settings are used with ad
            // breaks set to play automatically; otherwise default settings are used.
            if (advertising != null) {
                settings = advertising.getTracker();
                settings.setAutoPlayAdBreaks(true);
            } else {
                settings = new ImaSdkSettings();
            }
            if (contentProgress == null) {
                contentProgress = new ContentProgressReporter(engine);
            }

            // The ads loader is created from the same factory and settings, and the controller
            // receives the handler, the bridge and the shared state it reports to.
            imaController = new ImaAdController(
                    sdkFactory,
                    sdkFactory.createAdsLoader(context, settings),
                    contentProgress,
                    playerController,
                    new WebViewTracker(playerController),
                    exoPlayback,
                    engine,
                    playbackState,
                    this,
                    jsBridge,
                    handler,
                    adsSettings
            );

            // Links the content provider to the controller so that the ad player can be reached
            // from the provider; releaseImaAds removes this link first.
            exoPlayback.adPlayer = imaController;

            return true;
        } else {
            // Returning false makes setPlaylist log an error, and no ads run for this setup.
            return false;
        }
    }

    /**
     * Takes apart the controller's pieces one by one and then drops the reference. It always
     * clears the ad player link on slot 0, even when no controller exists, so calling it twice is
     * harmless; setPlaylist, setProvider(1) and a failed entitlement all call it.
     */
    private void releaseImaAds() {
        // Slot 0 is cast to ExoPlayback without a check, as in initImaAds.
        ExoPlayback exoPlayback = (ExoPlayback) providerRegistry.players[0];
        exoPlayback.adPlayer = null;

        if (imaController != null) {
            ImaAdController controller = imaController;
            // The manager is destroyed before its listeners are removed; after this it gets no
            // further events from the controller's side.
            if (controller.adsManager != null) {
                controller.adsManager.destroy();
                controller.adsManager.removeAdErrorListener(controller);
                controller.adsManager.removeAdEventListener(controller);
                controller.adsManager = null;
            }
            // The loader's listeners are removed before release so that a load finishing late does
            // not call back into the controller.
            if (controller.adsLoader != null) {
                controller.adsLoader.removeAdsLoadedListener(controller);
                controller.adsLoader.removeAdErrorListener(controller);
                controller.adsLoader.release();
                controller.adsLoader = null;
            }
            // Pausing the ad player stops its progress updaters.
            if (controller.adPlayer != null) {
                controller.adPlayer.pauseAd();
            }
            // The scheduler is released after the ad player is paused and before the ad player
            // itself is released.
            if (controller.playlistScheduler != null) {
                controller.playlistScheduler.release();
                controller.playlistScheduler = null;
            }
            if (controller.adPlayer != null) {
                controller.adPlayer.releasePlayer();
                controller.adPlayer = null;
            }
            // Detaches the progress provider from the ad request so that the request no longer
            // refers to the reporter.
            if (controller.adsRequest != null) {
                controller.adsRequest.setContentProgressProvider(null);
                controller.adsRequest = null;
            }
            // Only the controller's reference is dropped here; this class keeps its own
            // contentProgress for the next controller.
            if (controller.contentProgress != null) {
                controller.contentProgress.adPlayer = null;
                controller.contentProgress = null;
            }
            imaController = null;
        }
    }

    /**
     * The check on the id makes repeated calls add only one style element; setProvider(0) removes
     * it by the same id.
     */
    private void hideCaptions() {
        runJs("if (document.getElementById('captions-hider') == undefined) {" +
                "  var styleEl = document.createElement('style');" +
                "  styleEl.id = 'captions-hider';" +
                "  document.head.appendChild(styleEl);" +
                "  styleEl.sheet.insertRule('.jw-captions.jw-captions-enabled { display: none; }', 0);" +
                "}");
    }

    /**
     * Sets up the page again for a new config. It resets the playback state, rebuilds or releases
     * the ad controller, and copies the system caption style into the config. It then gives the
     * config to every provider and registers local assets before rewriting their paths. Finally it
     * sends playerInstance.setup, either right away or once the skin and key information are
     * ready. The config passed in is changed in place (playlist, caption fields and asset paths).
     */
    public void setPlaylist(PlayerConfig config) {
        // Tracks are taken from the config before it is changed below.
        final Track[] tracks = TrackLoader.fromConfig(config);

        // The web view is shown at the start of each setup, even when an ad earlier left it
        // hidden.
        setVisible(true);

        // Resetting pageLoaded makes every later runJs queue until onPlayerReady fires for the new
        // setup.
        pageLoaded = false;
        pendingStateChange = false;
        this.config = config;
        // config must be set before state.controls is read from it below.
        playbackState.config = config;
        // Stopping the providers before the state reset below keeps an old item from writing its
        // position into the fresh state.
        providerRegistry.stop();

        // Every per-item field goes back to an empty starting value, for example position and
        // duration to 0 and the track lists to null, until the new item reports its own.
        PlayerState state = playbackState;
        state.state = PlaybackState.IDLE;
        state.playlistItem = null;
        state.playlistIndex = 0;
        state.controls = state.config.isControls();
        state.position = 0L;
        state.duration = 0L;
        state.currentQuality = 0;
        state.qualityLevels = null;
        state.textTracks = null;
        state.currentCaptions = 0;
        state.audioTracks = null;

        // Skin class
        skinClass = "jw-skin-" + config.getSkinName();

        // Release previous IMA ads
        if (imaController != null) {
            // Any controller from the previous setup is released before a new one is built.
            releaseImaAds();
        }

        // The ad scheduler gets these items with their ad schedules still set; only the playlist
        // sent to the page has them stripped, below.
        List<PlaylistItem> playlistItems = PlaylistItem.copyList(config.getPlaylist());

        // Ads are not set up while a second player (cast) is active, and initImaAds must succeed
        // before any scheduler is built.
        if (ImaAdDetector.containsImaAds(config)) {
            if (!providerRegistry.hasSecondPlayer() && initImaAds()) {
                if (adsEnabled) {
                    ImaAdController controller = imaController;
                    Ad advertising = config.getAdvertising();
                    // A TagAd config is handled by the playlist scheduler; any other advertising
                    // type gets the cue-based scheduler, which is given the shared timer and the
                    // controller's tracker.
                    controller.playlistScheduler = advertising instanceof TagAd ? new ImaPlaylistScheduler(controller) : new AdScheduler(controller, controller.contentProgress, engine.timer, controller.adTracker);
                    controller.playlistScheduler.setPlaylist(advertising, playlistItems);

                    // Starts the entitlement check, or defers it until key information arrives.
                    requestAds();
                } else {
                    // A previous entitlement result turned ads off, so the controller that was
                    // just built is released at once.
                    releaseImaAds();
                }
            } else {
                Log.e("JWPlayerSDK", "Unable to load IMA Ads, Google Mobile Ads not available.");
                Log.e("JWPlayerSDK", "You should add com.google.android.gms:play-services-ads as a dependency to your app.");
            }

            // Each item is copied before its schedule is set to null, so the items given to the
            // scheduler keep their schedules and the page gets none. A null playlist stays null.
            List<PlaylistItem> withoutAdSchedule = null;
            if (playlistItems != null) {
                withoutAdSchedule = new LinkedList<>();
                for (PlaylistItem item : playlistItems) {
                    PlaylistItem copy = new PlaylistItem(item);
                    copy.setAdSchedule((List<AdCue>) null);
                    withoutAdSchedule.add(copy);
                }
            }
            // Items are replaced even when ad setup failed above, so the page never schedules
            // these ads by itself.
            config.setPlaylist(withoutAdSchedule);
        } else {
            config.setPlaylist(playlistItems);
        }

        // Apply the system caption style
        if (Build.VERSION.SDK_INT >= 19 && captionManager != null) {
            // The system style only takes effect when the user has turned captions on; the
            // config's caption fields are cleared first, so values from an earlier setup never mix
            // with the new ones.
            CaptionStyleProvider styleProvider = captionManager;
            if (Build.VERSION.SDK_INT >= 19 && styleProvider.captioningManager.isEnabled()) {
                // Below API 21 all colours and the edge type are copied without checking whether
                // the user set them.
                if (Build.VERSION.SDK_INT < 21) {
                    CaptionStyleProvider.clearCaptionStyle(config);
                    CaptioningManager.CaptionStyle userStyle = styleProvider.captioningManager.getUserStyle();
                    config.setCaptionsColor(ColorUtils.formatColor(userStyle.foregroundColor));
                    config.setCaptionsFontOpacity(Integer.valueOf(CaptionStyleProvider.colorOpacity(userStyle.foregroundColor)));
                    config.setCaptionsBackgroundColor(ColorUtils.formatColor(userStyle.backgroundColor));
                    config.setCaptionsBackgroundOpacity(Integer.valueOf(CaptionStyleProvider.colorOpacity(userStyle.backgroundColor)));
                    if (Build.VERSION.SDK_INT >= 21) {
                        config.setCaptionsWindowColor(ColorUtils.formatColor(userStyle.windowColor));
                        config.setCaptionsWindowOpacity(Integer.valueOf(CaptionStyleProvider.colorOpacity(userStyle.windowColor)));
                    }
                    // Edge codes 0, 1 and 2 are mapped to "none", "uniform" and "dropshadow"; any
                    // other code leaves the edge style cleared.
                    switch (userStyle.edgeType) {
                        case 0:
                            config.setCaptionsEdgeStyle("none");
                            break;
                        case 1:
                            config.setCaptionsEdgeStyle("uniform");
                            break;
                        case 2:
                            config.setCaptionsEdgeStyle("dropshadow");
                            break;
                        default:
                            break;
                    }
                } else {
                    // From API 21 on, each part is copied only when the user style reports it as
                    // set, so parts the user did not set stay cleared.
                    CaptionStyleProvider.clearCaptionStyle(config);
                    CaptioningManager.CaptionStyle userStyle = styleProvider.captioningManager.getUserStyle();
                    if (userStyle.hasForegroundColor()) {
                        config.setCaptionsColor(ColorUtils.formatColor(userStyle.foregroundColor));
                        config.setCaptionsFontOpacity(Integer.valueOf(CaptionStyleProvider.colorOpacity(userStyle.foregroundColor)));
                    }
                    if (userStyle.hasBackgroundColor()) {
                        config.setCaptionsBackgroundColor(ColorUtils.formatColor(userStyle.backgroundColor));
                        config.setCaptionsBackgroundOpacity(Integer.valueOf(CaptionStyleProvider.colorOpacity(userStyle.backgroundColor)));
                    }
                    if (userStyle.hasEdgeType()) {
                        // Codes 0 to 4 are mapped to the five names below; any other code leaves
                        // the edge style cleared. The font size set below is 14 times the user's
                        // font scale, truncated, so a scale of 1.5 gives 21 and 0.8 gives 11.
                        switch (userStyle.edgeType) {
                            case 0:
                                config.setCaptionsEdgeStyle("none");
                                break;
                            case 1:
                                config.setCaptionsEdgeStyle("uniform");
                                break;
                            case 2:
                                config.setCaptionsEdgeStyle("dropshadow");
                                break;
                            case 3:
                                config.setCaptionsEdgeStyle("raised");
                                break;
                            case 4:
                                config.setCaptionsEdgeStyle("depressed");
                                break;
                            default:
                                break;
                        }
                    }
                    if (userStyle.hasWindowColor()) {
                        config.setCaptionsWindowColor(ColorUtils.formatColor(userStyle.windowColor));
                        config.setCaptionsWindowOpacity(Integer.valueOf(CaptionStyleProvider.colorOpacity(userStyle.windowColor)));
                    }
                }
                // Base font size scaled by the user's caption font scale
                config.setCaptionsFontSize(Integer.valueOf((int) (styleProvider.captioningManager.getFontScale() * 14.0F)));
            }
        }

        // Set playlist
        for (int i = 0; i < providerRegistry.getPlayerCount(); i++) {
            // Every provider gets the final config, with captions merged and ad schedules
            // stripped, but before the asset paths are rewritten below.
            Command player = providerRegistry.players[i];
            if (player != null) {
                player.setConfig(config);
            }
        }

        // These registrations use the config's paths as they stand, before the intercept prefixes
        // are added below.
        loadPlaylistAssets(config);

        // An empty logo path is skipped along with null.
        String logoFile = config.getLogoFile();
        // Only use intercepted logofile if the logofile is a local path.
        if (logoFile != null && !logoFile.isEmpty()) {
            if (FileUtils.isLocalPath(logoFile)) {
                assetLoader.addInterceptedUrl(logoFile);
            }
        }

        // Registers the poster and item images the same way.
        loadImageAssets(config);

        // The skin URL is registered but, unlike the image and logo, it is not rewritten with a
        // prefix below.
        String skinUrl = config.getSkinUrl();
        if (skinUrl != null && FileUtils.isLocalPath(skinUrl)) {
            assetLoader.addInterceptedUrl(skinUrl);
        }

        // The local paths were registered above in their original form, before these values are
        // rewritten here.
        config.setImage(MediaRegistry.addInterceptPrefix(config.getImage()));
        // The logo link is rewritten as well, even though it was never registered with the
        // intercepting client.
        config.setLogoFile(MediaRegistry.addInterceptPrefix(config.getLogoFile()));
        config.setLogoLink(MediaRegistry.addInterceptPrefix(config.getLogoLink()));

        // Rewrites the paths inside the playlist items themselves.
        MediaRegistry.addInterceptPrefixes(config.getPlaylist());

        // The setup suffix passed to the constructor is added after every setup call.
        final String script = "playerInstance.setup(" + config.toJsonWithAnalytics(analytics) + ");" + setupSuffix;

        // With no skin task, or one that has already finished, the script goes straight to
        // runWhenReady.
        if (skinLoadTask == null || skinLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // Runs on the caller's thread; runWhenReady is synchronized with the skinInfo check in
            // onKeyInformation.
            runWhenReady(script, tracks);
        } else {
            // A separate thread waits for onEvent to count the latch down, so the caller is not
            // blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the latch is never counted down, this thread waits for good and the
                        // setup script is never sent.
                        skinLoadLatch.await();
                        runWhenReady(script, tracks);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Either stores the setup script until key information arrives or runs it right away. Its
     * lock, shared with onKeyInformation, makes sure the script is neither dropped nor run twice
     * when both happen at once.
     */
    private synchronized void runWhenReady(String script, Track... tracks) {
        if (skinInfo == null) {
            // Only one setup script is kept; a later setPlaylist overwrites an earlier one still
            // waiting.
            pendingCalls.setupScript = pendingCalls.new QueuedScript(script, true, tracks);
        } else {
            // queueUntilLoaded is false here, so the setup runs even though pageLoaded was just
            // reset; setup is the step that makes the page report ready.
            runScript(script, true, false, tracks);
        }
    }

    /**
     * The listener is added before the script runs, so it is already in the list when the answer
     * comes back through the safe region bridge.
     */
    public void requestSafeRegion(final SafeRegionListener listener) {
        safeRegionListeners.add(listener);
        // Evaluated right away on the caller's thread, not through runScript, so it is neither
        // queued before load nor posted to the handler.
        ScriptRunner.evaluateScript(webView, "SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));");
    }

    /**
     * Receives the key information from the page. It stores it, then starts any ad request made
     * earlier and runs the setup script waiting for it. If the cast manager has been initialized,
     * it also starts using the cast UI.
     */
    @Override
    public void onKeyInformation(KeyInformation info) {
        // This must be set before the pending setup script runs below, since runScript loads its
        // tracks from skinInfo.baseUrl.
        this.skinInfo = info;

        // The entitlement check is started here only when requestAds came in before key
        // information; the flag is cleared so it starts once.
        if (pendingAdRequest) {
            new EntitlementCheckTask(this, info.token).execute();
            pendingAdRequest = false;
        }

        // The setup script is run with queueUntilLoaded false, so it is posted even while
        // pageLoaded is still false.
        // Locked with runWhenReady, which may check skinInfo on the setup thread meanwhile.
        synchronized (this) {
            ScriptQueue.QueuedScript pending = pendingCalls.setupScript;
            if (pending != null) {
                runScript(pending.script, pending.adaptive, false, pending.tracks);
                pendingCalls.setupScript = null;
            }
        }

        // Runs on every key information callback, so beginUiUse can be called more than once over
        // the life of the player.
        if (CastManager.isInitialized()) {
            castManager = CastManager.getInstance();
            castManager.beginUiUse();
        }
    }

    /**
     * Stored only; nothing in this class reads it.
     */
    @Override
    public void onWebPlayerVersion(String version) {
        this.webPlayerVersion = version;
    }

    /**
     * Applies skin CSS sent by the page: the CSS goes into a new style element and the container's
     * skin class is swapped. It always shows the web view and counts down skinLoadLatch, even when
     * either argument is null, so a setup waiting on the latch is released in every case.
     */
    @Override
    public void onEvent(String skinName, String css) {
        // With either argument null, the CSS and class are left as they are, but the view is still
        // shown and the latch still released below.
        if (css != null && skinName != null) {
            // css is placed inside a double-quoted JS literal, so backslashes, then newlines and
            // double quotes are escaped first.
            css = css.replace("\\", "\\\\");
            // Backslashes were doubled first so that the backslashes added here are not doubled
            // again; for example a\b"c becomes a\\b\"c.
            css = css.replace("\n", "\\n");
            css = css.replace("\"", "\\\"");
            //@formatter:off
            runJs("var style=document.createElement('style');" +
                    "style.type='text/css';" +
                    "var css=\"" + css + "\";" +
                    "if (style.styleSheet) { style.styleSheet.cssText = css; } else { style" +
                    ".appendChild(document.createTextNode(css)); };" +
                    "document.getElementsByTagName('head')[0].appendChild(style);" +
                    skinClassScript("container", skinClass, "jw-skin-" + skinName));
            //@formatter:on
            skinClass = "jw-skin-" + skinName;
            // Old skin fields are cleared from the config and the lowercased name is kept, so
            // later setups build the skin class from the new name.
            config.clearSkin();
            config.setSkinName(skinName.toLowerCase(Locale.US));
        }
        // The view is shown before the latch is released, so the setup that follows starts with
        // the view showing.
        setVisible(true);
        // Each call counts down by one; a latch with a count of zero is not affected.
        skinLoadLatch.countDown();
    }

    /**
     * Reports an error to the page. With an item id, the page's triggerEvent gets the item id,
     * message and exception id; without one, a plain error event with only the message is fired on
     * the player instance.
     */
    public void triggerError(String itemId,
                             String message,
                             Exception exception) {
        String data;
        // Item ids and messages go through escapeJsString because they are placed inside
        // single-quoted literals.
        if (itemId != null) {
            int exceptionId;
            if (exception == null) {
                exceptionId = -1;
            } else {
                // The exception is stored under the counter's current value, which is then
                // increased, so a counter at 5 gives id 5 and moves to 6; the page can look the
                // exception up by that id through the bridge.
                exceptionId = jsBridge.exceptionCounter++;
                jsBridge.pendingExceptions.put(exceptionId, exception);
            }

            // An id of -1 tells the page that no exception was stored.
            data = "triggerEvent('error', '" + escapeJsString(itemId) + "', '" + escapeJsString(message) + "', '" + exceptionId + "');";
        } else {
            // Item-less errors carry no exception id, so the exception argument is ignored on this
            // path.
            data = "playerInstance.trigger('error', { message: '" + escapeJsString(message) + "' });";
        }

        runJs(data);
    }

    /**
     * Escapes a value for a JS string literal with either kind of quote. A null value becomes the
     * text "null" through String.valueOf.
     */
    private static String escapeJsString(String value) {
        // The builder gets 16 spare characters up front because escaping can only make the text
        // longer.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '<':
                case '>':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Passes the paused state to the web player.
     *
     * @param pause the paused state
     */
    public void setPaused(boolean pause) {
        // The boolean is written into the script as true or false.
        runJs("playerInstance.pause(" + pause + ");");
    }

    /**
     * Called when the page has loaded. It marks the page loaded and replays every queued script in
     * order. It then fixes up the controls when casting, and gives the device state monitor
     * orientation, network type and casting status. It also creates a new state monitor, tells
     * each WebView listener, and forwards the related plugin's events.
     */
    @Override
    public void onPlayerReady() {
        final String script = "playerInstance.getContainer().style['background-color'] = " +
                "'transparent'" +
                ";";
        // Set first, so the replay below posts each script at once instead of adding it back to
        // the list being walked.
        pageLoaded = true;

        runJs(script);

        // Queued scripts run after the background script above and in the order they arrived;
        // tracks stored with them are loaded now.
        Iterator<ScriptQueue.QueuedScript> iterator = pendingCalls.scripts.iterator();
        while (iterator.hasNext()) {
            ScriptQueue.QueuedScript queued = iterator.next();
            runScript(queued.script, queued.adaptive, true, queued
                    .tracks);
        }
        // The list is cleared after the loop instead of item by item while iterating.
        pendingCalls.scripts.clear();

        // When casting, the same fullscreen, controlbar and preview changes as in setProvider(1)
        // are applied again, now that the page exists.
        if (providerRegistry.hasSecondPlayer()) {
            runJs("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
            runJs("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");
            runJs("document.querySelector('.jw-preview').style.display = 'block';");
        }

        // Orientation is only reported when the context is an Activity.
        if (context instanceof Activity) {
            int orientation = OrientationUtils.getScreenOrientation((Activity) context);
            connectionStatus.setOrientation(OrientationUtils.validateOrientation(orientation));
        }

        // A new monitor is created on every page ready, replacing the one from the previous setup.
        stateMonitor = new StateMonitor(context, connectionStatus);

        // Set network type
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives the local code 0; mobile types give 2, Wi-Fi 3 and any other
        // type 1.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        int networkType;
        if (activeNetwork == null) {
            networkType = 0;
        } else {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    networkType = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 3;
                    break;
                default:
                    networkType = 1;
            }
        }

        // The local code is mapped to a different value for the monitor: 1 becomes 0, 2 becomes 3,
        // 3 becomes 2, and 0 (no network) becomes 1 through the default branch.
        switch (networkType) {
            case 1:
                connectionStatus.setNetworkType(0);
                break;
            case 2:
                connectionStatus.setNetworkType(3);
                break;
            case 3:
                connectionStatus.setNetworkType(2);
                break;
            default:
                connectionStatus.setNetworkType(1);
                break;
        }

        // Casting means a second player is active in the registry.
        if (providerRegistry.hasSecondPlayer()) {
            connectionStatus.setCasting(true);
        } else {
            connectionStatus.setCasting(false);
        }

        // The set is copy-on-write, so this loop walks a snapshot and listeners added during it
        // are not called until the next page ready.
        Iterator<WebViewListener> listenerIterator = webViewListeners.iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onWebViewReady(webView);
        }

        // The handlers are only attached when the page has a related plugin.
        StringBuilder relatedScript = new StringBuilder();
        relatedScript.append("var plugin = playerInstance.getPlugin('related'); if (plugin) {");
        for (String event : RELATED_EVENTS) {
            char eventCharacter = event.charAt(0);
            // replace changes every occurrence of the first letter, which for these three names
            // happens only once: "close" becomes "relatedClose".
            final String eventName = "related" + event.replace(eventCharacter, Character.toUpperCase(eventCharacter));
            relatedScript.append("plugin.on('" + event + "', function(data) { playerInstance.trigger('" + eventName + "',data); }); ");
        }
        relatedScript.append("}");
        runJs(relatedScript.toString());
    }

    /**
     * Set the playback provider to use for playback.
     *
     * @param providerId index of the provider in the registry; 0 is the local provider, any other index switches to
     *                   the cast provider.
     */
    public void setProvider(int providerId) {
        // An index outside the registry array throws before any state changes.
        if (providerId < 0 || providerId >= providerRegistry.players.length) {
            throw new IllegalArgumentException("Provider does not exist: " + providerId);
        }
        // Stored before the checks below, so a failed switch to the cast provider still leaves
        // currentIndex at 1.
        providerRegistry.currentIndex = providerId;

        // ExoPlayback
        if (providerId == 0) {
            // Cast state
            updateCastState();
            // Clearing the style attribute removes the 'display: table' that the cast branch set.
            runJs("document.querySelector('.jw-controlbar').setAttribute('style', '');");

            // Preview
            runJs("document.querySelector('.jw-preview').style.display = '';");

            // Fullscreen button
            runJs("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = '';");

            // Remove the style that hides the captions
            runJs("var styleEl = document.getElementById('captions-hider');" +
                    "if (styleEl != undefined) {" +
                    "  document.head.removeChild(styleEl);" +
                    "}");

            // Captions
            runJs("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = '';");
            return;
        }

        // CastManager
        Command castProvider = providerRegistry.players[1];
        // Switching to index 1 needs a cast provider in slot 1, which the registry only has when
        // cast was set up.
        if (castProvider == null) {
            throw new IllegalStateException(
                    "CastManager has not been initialized in the correct way! Please see"
                            + " the developer guide on how to initialize the CastManager.");
        }
        // The cast provider takes over the local item's id when it has none, so page events keep
        // pointing at the same item.
        if (castProvider.itemId == null) {
            castProvider.itemId = providerRegistry.players[0].itemId;
        }

        // Cast state
        updateCastState();
        runJs("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
        runJs("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");

        // Preview
        runJs("document.querySelector('.jw-preview').style.display = 'block';");

        // Slot 1 is cast to CastPlayback; empty quality level and audio track lists are sent for
        // the current item.
        CastPlayback castPlayer = (CastPlayback) providerRegistry.players[1];
        if (castPlayer.itemId != null) {
            castPlayer.player.runJs("triggerEvent('qualityLevels', '" + castPlayer.itemId + "', [], 0);");
            castPlayer.player.runJs("triggerEvent('audioTracks', '" + castPlayer.itemId + "', [], 0);");
        }

        // Ads are torn down for every switch to the cast provider.
        releaseImaAds();
    }

    /**
     * Runs javascript in the web player; before the page has loaded the script is queued.
     */
    public void runJs(String script) {
        // Queued scripts keep the adaptive flag true when replayed.
        runScript(script, true, true);
    }

    /**
     * Passes the playing state to the web player.
     *
     * @param play the playing state
     */
    public void setPlaying(boolean play) {
        // The boolean is written into the script as true or false, as in setPaused.
        runJs("playerInstance.play(" + play + ");");
    }

    /**
     * Simulates a tap on the web view.
     */
    public void simulateTap() {
        // The tap lands a quarter of the way across and down the web view; for a 1080 by 608 view
        // that is x 270, y 152.
        int y = webView.getHeight() / 4;
        int x = webView.getWidth() / 4;

        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                0);
        // The up event starts 1 ms after its own down time, which makes the pair a short tap at
        // the same point.
        MotionEvent event2 = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 1,
                MotionEvent.ACTION_UP,
                x,
                y,
                0);
        // Events are sent straight to the view, so nothing above it in the view tree intercepts
        // them.
        webView.onTouchEvent(event);
        webView.onTouchEvent(event2);
        // Both events are recycled after they have been delivered, since obtain takes them from a
        // shared pool.
        event.recycle();
        event2.recycle();
    }

    /**
     * Runs javascript in the web player; before the page has loaded the script is queued without the adaptive flag.
     */
    public void runJsDeferred(String script) {
        // Same as runJs, except that the queued or posted script carries adaptive false.
        runScript(script, false, true);
    }

    /**
     * Sets the state of the controlbar. Turning the controls on only takes effect when the player state allows it.
     *
     * @param visible if set to true, the controls are requested, false hides the controls
     */
    public void setControls(boolean visible) {
        // A request to hide controls is always sent. A request to show them is only sent while
        // playbackState.controls is true.
        if (!visible || playbackState.controls) {
            // The call adds no semicolon, so it is sent as a bare expression.
            runJs("playerInstance.setControls(" + visible + ")");
        }
    }

    /**
     * Tells the page whether a second player is active; when casting, captions are hidden as well.
     * Turning captions back on only happens in setProvider(0).
     */
    public void updateCastState() {
        boolean casting = providerRegistry.hasSecondPlayer();
        runJs("playerInstance.trigger('cast', { active: " + casting + " });");
        if (casting) {
            hideCaptions();
        }
    }

    /**
     * Intentionally empty; no play callback changes any state here.
     */
    @Override
    public void onPlay(PlaybackState state) {
    }

    /**
     * GONE, not INVISIBLE, so a hidden web view also takes up no layout space.
     */
    public void setVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * While an ad plays in the player's container the web player is hidden, and shown again when
     * the content plays.
     */
    public void setContentPlaying(boolean playing) {
        // Same as setVisible, for callers that report content playing or stopped.
        setVisible(playing);
    }

    /**
     * The content comes back after an ad break: the web player is shown again.
     */
    public void resumeContent(boolean visible) {
        // Same as setVisible; the argument decides whether the view is shown.
        setVisible(visible);
    }

    /**
     * Asks the page to play the content again after an ad break.
     */
    public void restartPlayback() {
        // Sends play(true) through runJs, so it is queued if the page has not loaded.
        setPlaying(true);
    }

    /**
     * Ends the current item on the page, as completed or back to idle; no state notice is pending
     * any more.
     */
    public void finishPlayback(boolean complete) {
        // Cleared first, so a later sendStateChange does not send the old state after this end
        // state.
        pendingStateChange = false;
        // The item id comes from whichever provider is current, so after a cast switch it is the
        // cast provider's id.
        runJs("triggerEvent('stateChange', '" + providerRegistry.players[providerRegistry.currentIndex].itemId
                + "', 'states." + (complete ? "COMPLETE" : "IDLE") + "');");
    }

    /**
     * Sends the page's old state for the current item when a change is pending, and clears the
     * flag so it is sent only once.
     */
    public void sendStateChange() {
        if (pendingStateChange) {
            // oldState is read inside the page; buffering is skipped, and any other value is
            // uppercased, so 'paused' is sent as states.PAUSED.
            runJs("if (oldState !== 'buffering') { triggerEvent('stateChange', '"
                    + providerRegistry.players[providerRegistry.currentIndex].itemId + "', 'states.' + oldState.toUpperCase()); }");
            pendingStateChange = false;
        }
    }

    /**
     * Receives the entitlement result. Any result, valid or not, marks the check as done, and a
     * false result releases the current ad controller.
     */
    @Override
    public void onResult(boolean valid) {
        // From here on requestAds starts no new check, and later setups go by adsEnabled alone.
        adsDisabled = true;
        adsEnabled = valid;

        // A valid result leaves the controller built in setPlaylist running.
        if (!valid) {
            releaseImaAds();
        }
    }

    /**
     * Entitlement needs the skin token. Without skinInfo the request is deferred through
     * pendingAdRequest and started in onKeyInformation.
     */
    private void requestAds() {
        // A check only starts when key information exists and no result has arrived yet.
        if (skinInfo != null && !adsDisabled) {
            new EntitlementCheckTask(this, skinInfo.token).execute();
        } else {
            // Once a result exists, nothing is deferred: the call does nothing.
            if (skinInfo == null) {
                pendingAdRequest = true;
            }
        }
    }

    /**
     * The index is not checked, so an index outside the registry throws
     * ArrayIndexOutOfBoundsException, and an empty slot returns null.
     */
    public Command getProvider(final int providerId) {
        return providerRegistry.players[providerId];
    }

    /**
     * Intentionally empty; no state changes before play.
     */
    @Override
    public void onBeforePlay() {
    }

    /**
     * Called with the page's safe region as x, y, width and height.
     */
    public interface SafeRegionListener {
        void onSafeRegion(int x, int y, int width, int height);
    }
}
