/*
 * Drives PlayerController from outside: a controller is built from a config or from layout
 * attributes, and the test waits until its WebView has loaded the page. It then takes the page's
 * side through the JavascriptBridge registered as InitializationHandler. The setup script is
 * evaluated only after that bridge reports a checked key. Pause and start turn into page scripts
 * once onReady has been called. Each test clears the process-wide PlayerCacheManager instance
 * first, so the new app builds its own cache.
 */
package com.zenlavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.app.shikotv24.TestServer;
import com.velsarix.sdk.core.bridge.JavascriptBridge;
import com.velsarix.sdk.core.cache.PlayerCacheManager;
import com.video.player.R;
import com.zenlavex.config.PlayerConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called once for the class, so the test server is running before any controller opens a
        // page.
        TestServer.get();
    }

    /** The page of a new controller, once it is loaded. */
    private static ShadowWebView page(PlayerController controller) throws Exception {
        // The controller's last child is its WebView. Idling continues until loadDataWithBaseURL
        // has been called, because the page is not ready when the constructor returns.
        ShadowWebView page = shadowOf((WebView) controller.getChildAt(controller.getChildCount() - 1));
        TestServer.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null);
        return page;
    }

    /** The page with a checked key reports it, and the setup runs. */
    private static String setUp(ShadowWebView page) {
        // Plays the page's part: the key is reported with an expiry a minute ahead. Idling the
        // main looper lets the posted setup run, so the last evaluated script must be the setup
        // call.
        JavascriptBridge initialization = (JavascriptBridge) page.getJavascriptInterface("InitializationHandler");
        initialization.storeKeyInformation("ads", "checked", System.currentTimeMillis() + 60000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("playerInstance.setup("));
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void playAndPauseReachThePageOnceItIsSetUpWithACheckedKeyAndReady() throws Exception {
        PlayerCacheManager.instance = null;
        PlayerController controller = new PlayerController(RuntimeEnvironment.getApplication(),
                new PlayerConfig.Builder().withFile("http://media.example/a.m3u8").build());
        ShadowWebView page = page(controller);
        controller.play();
        shadowOf(Looper.getMainLooper()).idle();
        // play was called before any setup, and no script at all has been evaluated, so the call
        // did not reach the page.
        assertNull(page.getLastEvaluatedJavascript());

        // org.json escapes forward slashes as \/ when it writes a string, which is why the file
        // URL is matched in that form.
        assertTrue(setUp(page).contains("\"file\":\"http:\\/\\/media.example\\/a.m3u8\""));
        ((JavascriptBridge) page.getJavascriptInterface("InitializationHandler")).onReady();
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the page is ready, pause evaluates pause(true) and start evaluates play(true), each
        // right after the main looper is idled.
        assertEquals("playerInstance.pause(true);", page.getLastEvaluatedJavascript());
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playerInstance.play(true);", page.getLastEvaluatedJavascript());
    }

    @Test
    public void aViewFromALayoutIsSetUpWithItsAttributes() throws Exception {
        PlayerCacheManager.instance = null;
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.jw_file, "http://media.example/b.mp4")
                .addAttribute(R.attr.jw_autostart, "true").build();
        // Uses the attribute-set constructor, the path a layout inflation takes, instead of a
        // PlayerConfig.
        String setup = setUp(page(new PlayerController(RuntimeEnvironment.getApplication(), attrs)));
        assertTrue(setup, setup.contains("\"file\":\"http:\\/\\/media.example\\/b.mp4\""));
        // The jw_autostart attribute, given as the string "true", reaches the setup JSON as a
        // boolean.
        assertTrue(setup.contains("\"autostart\":true"));
    }
}
