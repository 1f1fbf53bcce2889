/*
 * Builds a PlayerCore through WebPlayerFactory on a WebView subclass that records scripts instead
 * of running them. The test then takes the page's part by calling the JavaScript interfaces the
 * core registered on that view. Scripts sent before InitializationHandler.onReady are held and
 * then flushed in call order. The setup waits until a key is reported through storeKeyInformation,
 * and safe-region answers are paired with pending requests oldest first. The core's WebViewClient
 * serves local files named in the config and passes other addresses on.
 */
package com.zenlavex.sdk.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.shikotv24.TestServer;
import com.player.core.media.playlist.PlaylistItem;
import com.velsarix.sdk.core.bridge.JavascriptBridge;
import com.velsarix.sdk.core.bridge.SafeRegionBridge;
import com.velsarix.sdk.core.cache.PlayerCacheManager;
import com.velsarix.sdk.license.LicenseKeys;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.PlayerController;
import com.zenlavex.sdk.core.PlayerDependencies;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The player core as the player view builds it, with the page played by the test. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {

    /** The player's web view, keeping every script the player runs in it. */
    static class Page extends WebView {
        /**
         * Holds the scripts in the order they were sent. Tests read positions from it to check
         * order, and take sublists to see what was sent after a given point.
         */
        final List<String> scripts = new ArrayList<>();

        Page(Context context) {
            super(context);
        }

        /**
         * Nothing runs and the callback is never invoked, so no caller that waits on a script's
         * result gets one.
         */
        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
        }

        /** The page calls one of the interfaces the player registered. */
        Object handler(String name) {
            // Returns the objects the core added with addJavascriptInterface, read back through
            // the Robolectric shadow.
            return shadowOf(this).getJavascriptInterface(name);
        }
    }

    private Page page;
    private PlayerCore core;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    /**
     * Each call builds a fresh activity and page. The factory is handed a separate controller
     * built with a default config, while the core runs on the config passed in.
     */
    private void open(PlayerConfig config) {
        // The cache manager is shared by the process's players; each test runs in a new app.
        PlayerCacheManager.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new Page(activity);
        core = WebPlayerFactory.create(activity, config,
                new PlayerController(activity, new PlayerConfig.Builder().build()), page, new PlayerDependencies());
        // Lets the work the core posts while starting up run before the test makes its first call.
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so scripts and callbacks the core posts there
        // happen before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pageReady() {
        ((JavascriptBridge) page.handler("InitializationHandler")).onReady();
        idle();
    }

    /**
     * Returns a view backed by the recorded list, so it must be read before any more scripts are
     * added. Once the list grows, ArrayList makes the old sublist throw on use.
     */
    private List<String> scriptsFrom(int from) {
        return page.scripts.subList(from, page.scripts.size());
    }

    @Test
    public void scriptsWaitForThePageThenRunInOrder() {
        open(new PlayerConfig.Builder().withControls(true).build());
        core.runJs("first();");
        core.setPlaying(true);
        core.setPaused(true);
        idle();
        // Even after idling, runJs, setPlaying and setPaused have sent nothing, because the page
        // has not reported ready.
        assertTrue(page.scripts.isEmpty());

        pageReady();
        List<String> ran = page.scripts;
        int first = ran.indexOf("first();");
        // Something queued while the page was opening is flushed ahead of the test's own script,
        // so its index is above zero.
        assertTrue(first > 0);
        // The held calls come out in the order they were made: setPlaying(true) as play(true),
        // then setPaused(true) as pause(true).
        assertEquals("playerInstance.play(true);", ran.get(first + 1));
        assertEquals("playerInstance.pause(true);", ran.get(first + 2));

        // Once the page is ready, the calls go straight to it.
        int sent = ran.size();
        core.setPaused(false);
        core.setControls(true);
        core.setControls(false);
        idle();
        // The setControls scripts have no trailing semicolon, unlike play and pause, and the
        // comparison is exact.
        assertEquals(List.of("playerInstance.pause(false);", "playerInstance.setControls(true)",
                "playerInstance.setControls(false)"), scriptsFrom(sent));

        // setVisible changes the view's visibility directly, so no idling is needed before
        // checking it.
        core.setVisible(false);
        assertEquals(View.GONE, page.getVisibility());
        core.setVisible(true);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void controlsStayOffWhenTheConfigDisablesThem() {
        open(new PlayerConfig.Builder().withControls(false).build());
        pageReady();
        int sent = page.scripts.size();
        core.setControls(true);
        core.setControls(false);
        idle();
        // With controls disabled in the config, setControls(true) sends nothing, and only the
        // false call becomes a script.
        assertEquals(List.of("playerInstance.setControls(false)"), scriptsFrom(sent));
    }

    @Test
    public void setupWaitsForACheckedKey() {
        // The app declares no licence key, so the page is given none it could check.
        assertNull(LicenseKeys.getLicenseKey(RuntimeEnvironment.getApplication()));
        open(new PlayerConfig.Builder().withFile("http://live.example/kanali1/index.m3u8").build());
        pageReady();
        for (String script : page.scripts) {
            assertFalse(script, script.contains("playerInstance.setup("));
        }

        // A page that has checked a key reports it; only then does the setup run.
        ((JavascriptBridge) page.handler("InitializationHandler")).storeKeyInformation("ads", "checked", 0L);
        // An expiry of 0 still lets the setup run, so the report itself is what releases the setup
        // here.
        idle();
        String setup = page.scripts.get(page.scripts.size() - 1);
        assertTrue(setup, setup.startsWith("playerInstance.setup({"));
        assertTrue(setup.contains("kanali1"));
        // Besides the config, the setup script wires the player's ready and display-click events
        // back to the registered handlers.
        assertTrue(setup.contains("playerInstance.on('ready', function(params) { InitializationHandler.onReady(); });"));
        assertTrue(setup.contains("WebPlayerEventHandler.onDisplayClick(JSON.stringify(params))"));
    }

    /**
     * The xhdpi qualifier sets a density of 2, so each value the page reports is doubled.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void safeRegionAnswersInPixelsToTheOldestRequest() {
        open(new PlayerConfig.Builder().build());
        List<int[]> regions = new ArrayList<>();
        // A request makes the core ask the page for getSafeRegion and have the answer sent to
        // SafeRegionHandler.
        core.requestSafeRegion((left, top, right, bottom) -> regions.add(new int[] {left, top, right, bottom}));
        assertEquals("SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));",
                page.scripts.get(page.scripts.size() - 1));

        SafeRegionBridge bridge = (SafeRegionBridge) page.handler("SafeRegionHandler");
        bridge.onSafeRegion("{\"x\": 10, \"y\": 20, \"width\": 300, \"height\": 150}");
        // A second answer finds no request left.
        bridge.onSafeRegion("{\"x\": 1, \"y\": 1, \"width\": 1, \"height\": 1}");
        idle();
        // The second answer arrived with no request pending, so it produced no callback.
        assertEquals(1, regions.size());
        // x 10, y 20, width 300, height 150, each times 2, gives 20, 40, 600 and 300.
        assertArrayEquals(new int[] {20, 40, 600, 300}, regions.get(0));
    }

    @Test
    public void anUnreadableSafeRegionAnswersNoLaterRequest() {
        open(new PlayerConfig.Builder().build());
        List<String> answered = new ArrayList<>();
        core.requestSafeRegion((left, top, right, bottom) -> answered.add("first"));
        SafeRegionBridge bridge = (SafeRegionBridge) page.handler("SafeRegionHandler");
        // Width and height are missing, so the answer cannot be read. It still uses up the first
        // request without calling it back, so the valid answer below goes to the second request.
        bridge.onSafeRegion("{\"x\": 10, \"y\": 20}");
        idle();
        core.requestSafeRegion((left, top, right, bottom) -> answered.add("second"));
        bridge.onSafeRegion("{\"x\": 10, \"y\": 20, \"width\": 300, \"height\": 150}");
        idle();
        assertEquals(List.of("second"), answered);
    }

    @Test
    public void fileUrlsGetNoUniversalAccess() {
        open(new PlayerConfig.Builder().build());
        // Universal access from file URLs stays off on the page's settings.
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void skinCssKeepsItsBackslashes() {
        open(new PlayerConfig.Builder().build());
        pageReady();
        // The CSS holds both a quote and a backslash. It is put into a JavaScript string literal,
        // so both have to be escaped.
        core.onEvent("glow", ".jw-icon-play:before { content: \"\\e600\"; }");
        idle();
        String script = page.scripts.get(page.scripts.size() - 1);
        // In the sent script the quote becomes \" and the backslash becomes \\, so the page gets
        // back the original text.
        assertTrue(script, script.contains("var css=\".jw-icon-play:before { content: \\\"\\\\e600\\\"; }\";"));
    }

    @Test
    public void theConfigsLocalFilesAreServedToThePage() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File poster = new File(dir, "poster.png");
        File captions = new File(dir, "shqip.vtt");
        Files.write(poster.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Files.write(captions.toPath(), "WEBVTT\n".getBytes("UTF-8"));
        // A track without a file (thumbnails here) is left alone.
        JSONArray playlist = new JSONArray().put(new JSONObject().put("file", "http://live.example/a.m3u8")
                .put("image", poster.getPath()).put("tracks", new JSONArray()
                        .put(new JSONObject().put("file", captions.getPath()).put("kind", "captions"))
                        .put(new JSONObject().put("kind", "thumbnails"))
                        .put(new JSONObject().put("file", "http://live.example/en.vtt").put("kind", "captions"))));
        // The playlist refers to the poster and captions by path, and opening the core with it
        // registers those files for the WebViewClient.
        open(new PlayerConfig.Builder().withPlaylist(PlaylistItem.fromJsonArray(playlist)).build());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // The query string is ignored when the path is matched, and the type comes from the .png
        // extension. The first byte read is the one written.
        WebResourceResponse image = client.shouldInterceptRequest(page, "http://intercept.example/" + poster.getPath() + "?v=2");
        assertEquals("image/png", image.getMimeType());
        assertEquals(0x89, image.getData().read());
        assertEquals("text/vtt", client.shouldInterceptRequest(page, "http://intercept.example/" + captions.getPath()).getMimeType());
        // A remote track URL was never registered, so the client returns null and leaves the
        // request to the WebView.
        assertNull(client.shouldInterceptRequest(page, "http://intercept.example/http://live.example/en.vtt"));
    }
}
