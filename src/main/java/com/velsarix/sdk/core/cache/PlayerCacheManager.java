package com.velsarix.sdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.sdk.player.PlayerCore;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.player.webview.InterceptWebViewClient.OnPageReadyListener;
import com.velsarix.sdk.license.LicenseKeys;
import com.e.a.util.FileUtils;
import com.e.a.util.VersionUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The PlayerCacheManager class handles the core resources required to boot the
 * player in the WebView. The bundled core files are copied into a core cache
 * directory, which is then checked against the remote manifest, and the resulting
 * container page is loaded into the registered web views.
 */
public final class PlayerCacheManager implements ManifestUpdateTask.ManifestCallback, CacheCopyTask.CopyListener,
        OnPageReadyListener {

    /*** Inner Listener Interfaces ***/

    public interface ClearListener {
        void clear();
    }

    public interface ReadyListener {
        void onReady(byte flags);
    }

    /*** CacheManager Statics ***/

    private static final String CORE_DIR = "/jwplayer";
    /**
     * Created by the first register call and shared by every player after that.
     */
    public static PlayerCacheManager instance;

    /*** Context and Tasks ***/

    public Context context;
    public ManifestUpdateTask manifestTask;
    public CacheCopyTask copyTask;

    /*** Listener Collections ***/

    public List<WeakReference<ClearListener>> clearListeners;
    /**
     * webViews and players are parallel lists: index i in both belongs to one player. unregister
     * removes the same index from each, and that alignment must be kept.
     */
    public List<WeakReference<PlayerCore>> webViews;
    public List<WeakReference<PlayerEventBridge>> players;
    public List<WeakReference<ReadyListener>> readyListeners;

    /*** Cache Directories ***/

    public String cacheDir;

    /*** SDK Version & Shared Prefs ***/

    public String sdkVersion;
    public SharedPreferences prefs;

    /**
     * @param context context used for file operations.
     */
    @SuppressWarnings("WeakerAccess")
    public PlayerCacheManager(Context context, String libVersion) {
        this.context = context;
        this.clearListeners = new ArrayList<>();
        this.webViews = new ArrayList<>();
        this.players = new ArrayList<>();
        this.readyListeners = new ArrayList<>();
        // The core files end up in cacheDir + "/jw_core".
        this.cacheDir = this.context.getFilesDir() + CORE_DIR;
        this.sdkVersion = libVersion;
        this.prefs = this.context.getSharedPreferences("JW_CORE", Context.MODE_PRIVATE);
    }

    /**
     * Registers a player with the shared manager: its page is loaded once the core files are ready,
     * and cache errors reach its listeners. The first registration starts the copy of the bundled
     * files.
     */
    public static void register(PlayerCore player) {
        if (instance == null) {
            // Uses the application context so the static instance does not keep the player's own
            // context.
            instance = new PlayerCacheManager(player.context.getApplicationContext(),
                    VersionUtils.getSdkVersionString(player.context));
        }
        instance.webViews.add(new WeakReference<>(player));
        instance.players.add(new WeakReference<>(player.jsBridge));
        player.assetLoader.setOnPageReadyListener(instance);
        // A new copy-and-manifest cycle starts only when none is running. copyTask is cleared when
        // a cycle ends, so a later register starts another.
        if (instance.copyTask == null) {
            instance.copyTask = new CacheCopyTask(instance.context, instance.cacheDir, instance.prefs,
                    instance.sdkVersion, instance);
            instance.copyTask.execute();
        }
    }

    /**
     * Removes a released player, so the manager no longer loads pages into it.
     */
    public static void unregister(PlayerCore player) {
        if (instance != null) {
            // Walks backwards so a removal does not shift entries not yet visited.
            for (int i = instance.webViews.size() - 1; i >= 0; i--) {
                if (instance.webViews.get(i).get() == player) {
                    instance.webViews.remove(i);
                    instance.players.remove(i);
                }
            }
        }
    }

    /**
     * Notifies the clear listeners and releases the copy task.
     */
    @Override
    public void onReady() {
        // Fire the onClear callbacks
        for (WeakReference<ClearListener> listener : this.clearListeners) {
            ClearListener clearListener = listener.get();
            if (clearListener != null) {
                clearListener.clear();
            }
        }

        // Release copyTask since work is done
        this.copyTask = null;
    }

    @Override
    public void onCopyComplete(byte flags) {
        // Check the remote manifest against the core cache
        this.manifestTask =
                new ManifestUpdateTask(context,
                        System.getProperty("sdk.manifest.url", "https://cdn.example/android/#SDK_VERSION#/manifest").replace("#SDK_VERSION#", sdkVersion),
                        cacheDir + "/jw_core", prefs, sdkVersion, this, flags);
        this.manifestTask.execute();
    }

    /**
     * The task calls onManifestReady with the cached file list after this, so pages still load
     * after an error.
     */
    @Override
    public void onManifestError(String error) {
        // Fire the onClear callbacks
        for (WeakReference<ClearListener> listener : this.clearListeners) {
            ClearListener clearListener = listener.get();
            if (clearListener != null) {
                clearListener.clear();
            }
        }

        // Pipe error to listener
        for (WeakReference<PlayerEventBridge> player : this.players) {
            PlayerEventBridge notifiablePlayer = player.get();
            if (notifiablePlayer != null) {
                notifiablePlayer.dispatchError(error, null);
            }
        }

        // Release copyTask since work is done
        this.copyTask = null;
    }

    @Override
    public void onManifestReady(List<String> fileUrls, byte flags) {
        for (WeakReference<PlayerCore> webViewRef : this.webViews) {
            PlayerCore webView = webViewRef.get();
            if (webView != null) {
                // Set up the core directory and base url
                String coreDirectory =
                        webView.context.getFilesDir().getAbsolutePath() + CORE_DIR + "/jw_core";
                // Relative script and stylesheet references in the container resolve against this
                // base, which matches the paths registered with the asset loader.
                String baseUrl = "http://intercept.example/" + coreDirectory + "/";

                // Find the html container url
                String htmlFile = null;
                // The container is the first file ending in .html, in manifest order.
                for (String file : fileUrls) {
                    if (file.endsWith(".html")) {
                        htmlFile = file;
                        break;
                    }
                }

                // Get the raw contents of the container
                String container = FileUtils.readFile(new File(coreDirectory + "/" + htmlFile));

                // Add scripts and css to container
                for (String file : fileUrls) {
                    // Inject the provider, workaround and player scripts
                    if (file.equals("html5_provider_mobile.js") ||
                            file.equals("mobile_workarounds.js") ||
                            file.equals("jwplayer.js")) {
                        // Each insert goes just before </head>, so tags load in the order added.
                        // Only these three scripts get tags; other .js files are only registered
                        // with the asset loader.
                        container = container.replace("</head>", "<script type=\"text/javascript\" " +
                                "src=\"" + file + "\"></script></head>");
                    } else if (file.endsWith(".css")) {
                        // Inject our skins
                        container = container.replace("</head>", "<link rel=\"stylesheet\" type=\"text/css\" href=\"skins/" +
                                file + "\" /></head>");
                    }

                    // Add script or stylesheet asset to the asset loader
                    webView.assetLoader.addInterceptedUrl(coreDirectory + "/" + (file.endsWith(".css") ? "skins/" + file : file));
                }


                // Write the license key
                container = container.replace("</head>", "<script>jwplayer.key=mk.mtp(\"" +
                        LicenseKeys.getLicenseKey(webView.context) + "\");</script></head>");

                // Write the analytics values
                container = container.replace("</head>", "<script>analyticsValues=" +
                        webView.analytics.toJson().toString() + ";</script></head>");
                // Write analytics pings
                container = container.replace("</head>", "<script type=\"text/javascript\" " +
                        "src=\"" + "jw_pings.js" + "\"></script></head>");

                // Write out the container with scripts and styles
                webView.webView.loadDataWithBaseURL(baseUrl, container, "text/html", "UTF-8", "about:blank");

            }
        }
        // Fire the onReady callbacks
        for (WeakReference<ReadyListener> listener : this.readyListeners) {
            // Ready listeners fire once, after pages have been loaded into every live player.
            ReadyListener readyListener = listener.get();
            if (readyListener != null) {
                readyListener.onReady(flags);
            }
        }

        // Release copyTask since work is done
        this.copyTask = null;
    }

    /**
     * No manifest check follows a copy error. Unlike a manifest error, clear listeners are not
     * called here.
     */
    @Override
    public void onCopyError(String error) {
        // Pipe error to listener
        for (WeakReference<PlayerEventBridge> player : this.players) {
            PlayerEventBridge notifiablePlayer = player.get();
            if (notifiablePlayer != null) {
                notifiablePlayer.dispatchError(error, null);
            }
        }

        // Release copyTask since work is done
        this.copyTask = null;
    }
}
