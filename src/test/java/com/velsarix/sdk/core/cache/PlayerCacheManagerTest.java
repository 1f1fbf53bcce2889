package com.velsarix.sdk.core.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.shikotv24.TestServer;
import com.e.a.model.ErrorInfo;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.PlayerController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The web player's files: copied from the app, checked against the server's manifest, served to the page. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCacheManagerTest {

    private Activity activity;
    private WebView webView;
    private final List<ErrorInfo> errors = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // Every test here loads the player against the test server, so it is obtained before any
        // test runs.
        TestServer.get();
    }

    @Before
    public void freshManager() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is shared by every player of the process; each test runs in a new app.
        PlayerCacheManager.instance = null;
    }

    /** Opens a player view and waits until its page is loaded. */
    private ShadowWebView.LoadDataWithBaseURL openPlayer() throws Exception {
        PlayerController controller = new PlayerController(activity, new PlayerConfig.Builder().build());
        controller.setExceptionListener(errors::add);
        // The player's web view is taken to be the controller's last child.
        webView = (WebView) controller.getChildAt(controller.getChildCount() - 1);
        ShadowWebView page = shadowOf(webView);
        // The page is loaded asynchronously, so the test waits until a loadDataWithBaseURL call
        // has been recorded.
        TestServer.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null);
        return page.getLastLoadDataWithBaseURL();
    }

    @Test
    public void thePlayerPageIsBuiltFromTheCopiedFilesAndServedFromThem() throws Exception {
        ShadowWebView.LoadDataWithBaseURL loaded = openPlayer();
        String core = activity.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
        for (String name : new String[] {"jwplayer_container.html", "jwplayer.js", "jw-icons.ttf", "skins/glow.css"}) {
            assertTrue(name, new File(core, name).isFile());
        }
        // The server's manifest was fetched, so the cache is marked current and no error reached the app.
        assertEquals("2.0.0+1", activity.getSharedPreferences("JW_CORE", 0).getString("version", null));
        assertTrue(errors.isEmpty());

        // The base is the intercept host followed by the absolute cache path, so a relative src
        // such as jwplayer.js resolves to a URL the client below can map back to a cached file.
        assertEquals("http://intercept.example/" + core + "/", loaded.baseUrl);
        String html = loaded.data;
        // The scripts come in the manifest's order, before the key, the analytics values and the pings.
        int player = html.indexOf("<script type=\"text/javascript\" src=\"jwplayer.js\"></script>");
        int provider = html.indexOf("src=\"html5_provider_mobile.js\"");
        int workarounds = html.indexOf("src=\"mobile_workarounds.js\"");
        int key = html.indexOf("<script>jwplayer.key=mk.mtp(\"null\");</script>");
        int analytics = html.indexOf("<script>analyticsValues={");
        int pings = html.indexOf("src=\"jw_pings.js\"></script></head>");
        assertTrue(html, 0 < player && player < provider && provider < workarounds && workarounds < key
                && key < analytics && analytics < pings);
        // Each tag goes into the page's head once.
        assertEquals(html.indexOf("src=\"jwplayer.js\""), html.lastIndexOf("src=\"jwplayer.js\""));
        assertTrue(html.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"skins/glow.css\" />"));
        assertTrue(html.contains("<div id=\"container\"></div>"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceResponse script = client.shouldInterceptRequest(webView, loaded.baseUrl + "jwplayer.js");
        assertEquals("application/javascript", script.getMimeType());
        assertArrayEquals(Files.readAllBytes(new File(core, "jwplayer.js").toPath()), script.getData().readAllBytes());
        assertEquals("text/css", client.shouldInterceptRequest(webView, loaded.baseUrl + "skins/glow.css").getMimeType());
        assertEquals("font/ttf", client.shouldInterceptRequest(webView, loaded.baseUrl + "jw-icons.ttf").getMimeType());
        // Only registered files are served: not other files of the device, nor other addresses.
        assertNull(client.shouldInterceptRequest(webView, "http://intercept.example" + activity.getFilesDir() + "/other.js"));
        assertNull(client.shouldInterceptRequest(webView, "http://live.example/jwplayer.js"));
    }

    @Test
    public void aCurrentCacheIsKeptAndAFailedRefreshStillLoadsIt() throws Exception {
        openPlayer();
        File player = new File(activity.getFilesDir(), "jwplayer/jw_core/jwplayer.js");
        // The file is overwritten with a marker so the test can tell whether the cache was copied
        // again.
        Files.write(player.toPath(), "// kept".getBytes("UTF-8"));

        // The manifest was fetched today for this version: a second player uses the cache as it is.
        assertTrue(openPlayer().data.contains("src=\"jwplayer.js\""));
        assertEquals("// kept", new String(Files.readAllBytes(player.toPath()), "UTF-8"));
        assertTrue(errors.isEmpty());

        // A refresh that fails is reported to the app, and the page still comes from the cache.
        activity.getSharedPreferences("JW_CORE", 0).edit().putLong("lastManifestFetch", 0L).commit();
        String address = System.getProperty("sdk.manifest.url");
        // Pointing the manifest address at a path the server lacks makes the refresh fail; finally
        // restores it so later tests fetch the real manifest.
        System.setProperty("sdk.manifest.url", address.replace("/android/", "/missing/"));
        try {
            // A new manager is needed for the changed preferences and address to be read again.
            PlayerCacheManager.instance = null;
            assertTrue(openPlayer().data.contains("src=\"jwplayer.js\""));
        } finally {
            System.setProperty("sdk.manifest.url", address);
        }
        // The failure reaches the app after the page has loaded, so the test waits for it.
        TestServer.idleUntil(() -> !errors.isEmpty());
        assertEquals(1, errors.size());
        assertEquals("// kept", new String(Files.readAllBytes(player.toPath()), "UTF-8"));
    }
}
