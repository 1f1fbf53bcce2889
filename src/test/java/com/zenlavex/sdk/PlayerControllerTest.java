package com.zenlavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.app.shikotv24.TestServer;
import com.velsarix.sdk.core.bridge.JavascriptBridge;
import com.velsarix.sdk.core.cache.PlayerCacheManager;
import com.zenlavex.config.PlayerConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void playAndPauseReachThePageOnceItIsSetUpWithACheckedKeyAndReady() throws Exception {
        PlayerCacheManager.instance = null;
        PlayerController controller = new PlayerController(RuntimeEnvironment.getApplication(),
                new PlayerConfig.Builder().withFile("http://media.example/a.m3u8").build());
        WebView webView = (WebView) controller.getChildAt(controller.getChildCount() - 1);
        ShadowWebView page = shadowOf(webView);
        TestServer.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null);
        controller.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getLastEvaluatedJavascript());

        // The page with a checked key reports it: the setup runs, then the page is ready.
        JavascriptBridge initialization = (JavascriptBridge) page.getJavascriptInterface("InitializationHandler");
        initialization.storeKeyInformation("ads", "checked", System.currentTimeMillis() + 60000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript().startsWith("playerInstance.setup("));
        assertTrue(page.getLastEvaluatedJavascript().contains("\"file\":\"http:\\/\\/media.example\\/a.m3u8\""));
        initialization.onReady();
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playerInstance.pause(true);", page.getLastEvaluatedJavascript());
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playerInstance.play(true);", page.getLastEvaluatedJavascript());
    }
}
