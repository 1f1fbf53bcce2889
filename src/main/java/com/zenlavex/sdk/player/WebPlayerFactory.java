/*
 * Builds a PlayerCore around a WebView. It creates the shared event bridge, state, ad session and
 * a playback command list (ExoPlayback, plus CastPlayback when casting is initialized). It then
 * configures the WebView, registers four JavaScript interfaces under fixed names and passes
 * everything, with a script that wires page events to those interfaces, into PlayerCore.
 * playerControl is linked back to the core only after construction.
 */
package com.zenlavex.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenlavex.sdk.BuildConfig;
import com.zenlavex.sdk.PlayerController;
import com.zenlavex.sdk.analytics.DeviceState;
import com.zenlavex.sdk.captions.CaptionStyleProvider;
import com.zenlavex.cast.CastManager;
import com.zenlavex.sdk.cast.CastPlayback;
import com.zenlavex.cast.CastSessionController;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.control.PlayerControl;
import com.zenlavex.sdk.core.PlayerDependencies;
import com.zenlavex.sdk.core.AnalyticsFactory;
import com.zenlavex.sdk.player.ScriptQueue;
import com.zenlavex.sdk.engine.AdSession;
import com.zenlavex.sdk.engine.UserAgentProvider;
import com.velsarix.sdk.core.bridge.JavascriptBridge;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.velsarix.sdk.core.bridge.SafeRegionBridge;
import com.e.a.webplayer.playback.Command;
import com.e.a.webplayer.playback.ExoPlayback;
import com.e.a.webplayer.playback.PlayerProxy;
import com.player.webview.InterceptWebViewClient;
import com.player.webview.PosterChromeClient;
import com.e.a.util.LegacyWebViewFixer;
import com.e.a.util.Placeholder;

import java.util.Locale;

public final class WebPlayerFactory {

  /**
   * Built once by buildEventScript and reused for every later player.
   */
  private static String cachedScript;

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public static PlayerCore create(Context context, PlayerConfig playerConfig,
      PlayerController controller, WebView webView,
      PlayerDependencies dependencies) {
    // Every handler here runs on the main thread.
    Handler mainThreadHandler = new Handler(context.getMainLooper());
    PlayerEventBridge bridge = new PlayerEventBridge(mainThreadHandler);
    PlayerState state = new PlayerState(bridge, playerConfig);
    PlayerControl playerControl = new PlayerControl();
    CaptionStyleProvider captionStyler = null;

    // Caption styling is taken from the system captioning service only on KitKat and later;
    // earlier releases pass null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      captionStyler = new CaptionStyleProvider(
          (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE));
    }

    new VolumeController(context, bridge);
    ScriptQueue scriptQueue = new ScriptQueue();
    CastSessionController castController = null;

    // The cast controller listens for playlist items only when casting is initialized; otherwise
    // it stays null.
    if (CastManager.isInitialized()) {
      castController = new CastSessionController(context, CastManager.getInstance(), state,
          controller);
      bridge.addPlaylistItemListener(castController);
    }

    SafeRegionRequester safeRegionRequester = new SafeRegionRequester();
    bridge.addDisplayClickListener(safeRegionRequester);

    AdSession adSession = new AdSession(context, controller, mainThreadHandler, state);
    PlayerCore player;

    // Slot 1 stays empty when casting is unavailable.
    Command[] commands = new Command[2];
    // dependencies is also registered as the ExoPlayback observer, so it receives onLoadStarted
    // and onStopped.
    commands[0] = new ExoPlayback(mainThreadHandler, adSession, bridge, playerConfig,
        playerControl,
        new Placeholder(), dependencies);
    if (CastManager.isInitialized()) {
      commands[1] = new CastPlayback(CastManager.getInstance(), playerConfig);
    }
    PlayerProxy playerProxy = new PlayerProxy(commands);

    webView.setBackgroundColor(Color.TRANSPARENT);

    // Remote debugging of page contents is turned on only in debug builds on KitKat and later.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && BuildConfig.DEBUG) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    // API 18 and below load without the cache.
    if (android.os.Build.VERSION.SDK_INT <= 18) {
      webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    if (android.os.Build.VERSION.SDK_INT == 16) {
      // Software rendering on API 16.
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    webView.getSettings().setJavaScriptEnabled(true);

    webView.getSettings().setUserAgentString(UserAgentProvider.userAgent(context));
    // Pages loaded from file URLs get no universal access, while JavaScript and DOM storage stay
    // enabled for the player.
    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);


    // Lets media start without a user gesture on API 17 and later.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
    webView.setWebChromeClient(new PosterChromeClient(webView));
    InterceptWebViewClient webViewClient = new InterceptWebViewClient(context);
    webView.setWebViewClient(webViewClient);

    JavascriptBridge javascriptBridge = new JavascriptBridge(context);
    SafeRegionBridge safeRegionBridge = new SafeRegionBridge(mainThreadHandler);

    // These names are what the page scripts call; the event script depends on
    // InitializationHandler and WebPlayerEventHandler keeping exactly these names.
    webView.addJavascriptInterface(playerProxy, "SDKRouter");
    webView.addJavascriptInterface(bridge, "WebPlayerEventHandler");
    webView.addJavascriptInterface(javascriptBridge, "InitializationHandler");
    webView.addJavascriptInterface(safeRegionBridge, "SafeRegionHandler");

    player = new PlayerCore(context, mainThreadHandler, controller, webView, bridge, state,
        playerControl, playerConfig, AnalyticsFactory.create(context), captionStyler,
        scriptQueue, webViewClient, new DeviceState(), castController, safeRegionRequester,
        adSession, playerProxy, buildEventScript(), javascriptBridge, safeRegionBridge,
        dependencies);

    // Set after construction because PlayerCore itself takes playerControl as an argument.
    playerControl.core = player;
    new LegacyWebViewFixer(player, bridge);
    return player;
  }

  /**
   * Emits one handler for 'ready' and one per EVENT_NAMES entry. Each handler passes the event's
   * params as a JSON string to the matching WebPlayerEventHandler method.
   */
  private static String buildEventScript() {
    if (cachedScript == null) {
      StringBuilder sb = new StringBuilder();
      sb.append("playerInstance.on('ready', function(params) { InitializationHandler.onReady(); });");
      for (String element : EVENT_NAMES) {
        // The Java method name is "on" plus the event name with its first letter capitalized, for
        // example "playlistItem" becomes "onPlaylistItem".
        String javaFormatEventName = "on" + element.substring(0, 1).toUpperCase(Locale.US)
            + element.substring(1);
        sb.append("playerInstance.on('").append(element).append("', function(params) { ")
            .append("WebPlayerEventHandler.").append(javaFormatEventName).append("(JSON.stringify(params)); });");
      }
      cachedScript = sb.toString();
    }
    return cachedScript;
  }

  // Web player events forwarded to the WebPlayerEventHandler interface.
  private static final String[] EVENT_NAMES = {
    "setupError",
    "playlist",
    "playlistItem",
    "play",
    "pause",
    "buffer",
    "idle",
    "error",
    "seek",
    "time",
    "fullscreen",
    "levels",
    "levelsChanged",
    "captionsList",
    "captionsChanged",
    "adClick",
    "adComplete",
    "adSkipped",
    "adError",
    "adImpression",
    "adTime",
    "adPause",
    "adPlay",
    "meta",
    "audioTracks",
    "audioTrackChanged",
    "mute",
    "playlistComplete",
    "complete",
    "beforePlay",
    "beforeComplete",
    "firstFrame",
    "seeked",
    "visualQuality",
    "displayClick",
    "adRequest",
    "adStarted",
    "relatedOpen",
    "relatedClose",
    "relatedPlay",
    "controls",
    "bufferChange",
    "adCompanions"
  };

}
