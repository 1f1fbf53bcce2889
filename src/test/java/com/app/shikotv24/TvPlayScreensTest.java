/*
 * Puts both player screens, TvPlay and TvPlayEl, through the same checks in a loop. start() clears
 * the process-wide PlayerCacheManager and builds a screen with a local server url and a token
 * extra. The helpers then walk from the PlayerFragment in fragment_container to its
 * PlayerController view, and to the WebView added as that controller's last child. The tests check
 * three things. First, the player page loads from the intercepted cache while its setup waits.
 * Second, activity pause, resume and destroy reach both the web view and the playback provider.
 * Third, an error sent through the page's event bridge shows a toast and finishes the screen.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.e.a.webplayer.playback.ExoPlayback;
import com.e.a.webplayer.playback.PlayerProxy;
import com.shikotv24_v5.R;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.velsarix.sdk.core.cache.PlayerCacheManager;
import com.zenlavex.core.PlayerFragment;
import com.zenlavex.sdk.PlayerController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The two player screens, each started by an explicit intent with the url and token extras, as
 * the page with no key would leave them: loaded, its setup waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPlayScreensTest {
    /**
     * Every test loops over this list, so a screen added here goes through all three tests.
     */
    private static final List<Class<? extends AppCompatActivity>> SCREENS = Arrays.asList(TvPlay.class, TvPlayEl.class);

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    /**
     * This returns the controller rather than the activity, so the lifecycle test can pause,
     * resume and destroy the screen.
     */
    private static ActivityController<? extends AppCompatActivity> start(Class<? extends AppCompatActivity> screen) throws Exception {
        // The cache manager is one per process; each screen gets a new one for its files.
        PlayerCacheManager.instance = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("url", TestServer.get().baseUrl() + "/streamsubdomain/live/topchannel.m3u8")
                .putExtra("token", "?t=1");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static PlayerController controller(AppCompatActivity activity) {
        // The cast and the isAdded check fail at once if the screen did not put a PlayerFragment
        // in fragment_container.
        PlayerFragment fragment = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment.isAdded());
        // The fragment's root view must be the controller itself, so the web view can be found
        // among the controller's children.
        assertSame(fragment.getView(), fragment.getController());
        return fragment.getController();
    }

    private static WebView webView(PlayerController controller) {
        // This relies on the web view being the last child the controller adds.
        return (WebView) controller.getChildAt(controller.getChildCount() - 1);
    }

    @Test
    public void eachScreenLoadsThePlayerPageFromTheInterceptedCacheWithItsSetupWaitingForTheKey() throws Exception {
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            AppCompatActivity activity = start(screen).get();
            WebView webView = webView(controller(activity));
            ShadowWebView page = shadowOf(webView);
            // The page is loaded only after asynchronous work, including the manifest refresh, so
            // the looper is pumped until a loadDataWithBaseURL call is recorded.
            TestServer.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null);

            String base = page.getLastLoadDataWithBaseURL().baseUrl;
            File core = new File(activity.getFilesDir(), "jwplayer/jw_core");
            assertEquals("http://intercept.example/" + core.getAbsolutePath() + "/", base);
            String html = page.getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("<div id=\"container\">"));
            // The main script must come before the workaround script in the page; the check
            // compares their positions in the html.
            assertTrue(html, html.indexOf("src=\"jwplayer.js\"") < html.indexOf("src=\"mobile_workarounds.js\""));
            assertTrue(html, html.contains("href=\"skins/glow.css\""));
            assertTrue(html, html.contains("jwplayer.key=mk.mtp("));
            // The manifest was refreshed from the server stand-in.
            assertTrue(activity.getSharedPreferences("JW_CORE", 0).getLong("lastManifestFetch", -1) > 0);
            // The page's files come from the cache, only those the manifest lists.
            WebResourceResponse script = page.getWebViewClient().shouldInterceptRequest(webView, base + "skins/glow.css");
            assertEquals("text/css", script.getMimeType());
            assertEquals(new String(Files.readAllBytes(new File(core, "skins/glow.css").toPath()), StandardCharsets.UTF_8),
                    new String(script.getData().readAllBytes(), StandardCharsets.UTF_8));
            // No script runs before the key: the setup and the play the screen asked for wait.
            assertNull(page.getLastEvaluatedJavascript());
            // The fullscreen window flag is checked with a bit mask, since other flags may be set
            // as well.
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }
    }

    @Test
    public void pauseResumeAndCloseOfEachScreenReachTheController() throws Exception {
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            ActivityController<? extends AppCompatActivity> started = start(screen);
            WebView webView = webView(controller(started.get()));
            // The JavaScript interface registered as SDKRouter is a PlayerProxy. Its first player
            // is the ExoPlayback, whose paused field shows what the controller forwarded.
            ExoPlayback provider = (ExoPlayback) ((PlayerProxy) shadowOf(webView).getJavascriptInterface("SDKRouter")).players[0];
            // After setup the web view has been resumed but not yet paused.
            assertTrue(shadowOf(webView).wasOnResumeCalled());
            assertFalse(shadowOf(webView).wasOnPauseCalled());

            started.pause();
            assertTrue(shadowOf(webView).wasOnPauseCalled());
            assertTrue(provider.paused);

            started.resume();
            assertFalse(provider.paused);

            // Closing the screen releases the player's web view and its cache registration.
            started.pause().stop().destroy();
            assertTrue(shadowOf(webView).wasDestroyCalled());
            // start() made a fresh cache manager for this screen, so an empty webViews set means
            // this screen's registration was removed.
            assertTrue(PlayerCacheManager.instance.webViews.isEmpty());
        }
    }

    @Test
    public void anErrorReachingTheExceptionListenerShowsTheMessageAndClosesEachScreen() throws Exception {
        for (Class<? extends AppCompatActivity> screen : SCREENS) {
            AppCompatActivity activity = start(screen).get();
            // WebPlayerEventHandler is the interface the page uses to report events; calling
            // onError on it directly simulates the page reporting an error as JSON.
            PlayerEventBridge page = (PlayerEventBridge) shadowOf(webView(controller(activity))).getJavascriptInterface("WebPlayerEventHandler");

            page.onError("{\"message\":\"Cannot load the stream\"}");
            // Finishing happens through the main looper, so the test pumps it until the activity
            // reports that it is finishing.
            TestServer.idleUntil(activity::isFinishing);

            assertTrue(activity.isFinishing());
            assertEquals("Kanali Per Momentin Nuk Punon Provojeni Me Vone :)", ShadowToast.getTextOfLatestToast());
        }
    }
}
