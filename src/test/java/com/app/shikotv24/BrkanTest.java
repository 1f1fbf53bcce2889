/*
 * Checks that brkan loads the channel url in its WebView and keeps navigation on the channel's own
 * host while blocking other hosts. It also checks that the first caught .m3u8 stream goes to the
 * external video player with a fixed set of extras, after which the screen finishes. Further tests
 * cover the two-press back rule, the WebView's lifetime, and a User-Agent header taken from the
 * "useragentsport" preference.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shikotv24_v5.R;
import com.util.ServerConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** brkan, as the category and search screens open it for a "web" channel. */
@RunWith(RobolectricTestRunner.class)
public class BrkanTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    private brkan open() {
        // ServerConfig.categoryHasPin is a static field, so each open sets it again, keeping a
        // value left by another test from reaching this screen.
        ServerConfig.categoryHasPin = "0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), brkan.class)
                .putExtra("url", "http://tv.example/live/kanali1")
                .putExtra("chname", "Kanali 1")
                .putExtra("linktype", "")
                .putExtra("linkgetter", "http://tv.example/live/kanali1");
        return Robolectric.buildActivity(brkan.class, intent).setup().get();
    }

    @Test
    public void itLoadsTheChannelPageAndHandsTheCaughtStreamToMxPlayer() {
        brkan screen = open();
        WebView page = (WebView) screen.findViewById(R.id.webView1_act);
        assertEquals("http://tv.example/live/kanali1", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // false leaves a link on the channel host to the WebView. true swallows a link to another
        // host, so it never loads.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://tv.example/live/player"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://ads.example/popup"));

        client.onLoadResource(page, "http://cdn.example/hls/kanali1/playlist.m3u8");
        // The player is started for a result, so the intent is read from
        // getNextStartedActivityForResult.
        Intent mx = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", mx.getComponent().getClassName());
        assertEquals("http://cdn.example/hls/kanali1/playlist.m3u8", mx.getDataString());
        assertEquals("video/*", mx.getType());
        // decode_mode is a byte extra, so the default passed to getByteExtra must be a byte cast
        // too.
        assertEquals(1, mx.getByteExtra("decode_mode", (byte) 0));
        assertTrue(mx.getBooleanExtra("fast_mode", false));
        // The player title joins the channel name and the app name with " | ".
        assertEquals("Kanali 1 | " + screen.getString(R.string.app_name), mx.getStringExtra("title"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        brkan screen = open();
        screen.onBackPressed();
        assertEquals("Preke Serisht 'BACK' Per Ta Mbyllur", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the first press has expired, so the second press only shows the toast
        // again. The third press comes within two seconds of it and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneBackPressKeepsThePageUntilTheScreenIsDestroyed() {
        // A separate controller is built from open()'s intent, so the test can drive pause, stop
        // and destroy itself.
        ActivityController<brkan> screen = Robolectric.buildActivity(brkan.class, open().getIntent()).setup();
        WebView page = (WebView) screen.get().findViewById(R.id.webView1_act);
        screen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(shadowOf(page).wasDestroyCalled());
        // Here the WebView is destroyed only when the activity is destroyed, not by the single
        // back press.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void aLiveonlinetv247StreamGoesWithItsUserAgentHeader() {
        // The header array alternates names and values: the User-Agent comes from this preference,
        // followed by a fixed Extra-Header.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATABASE", 0).edit()
                .putString("useragentsport", "SportAgent/1.0").commit();
        brkan screen = open();
        WebView page = (WebView) screen.findViewById(R.id.webView1_act);
        shadowOf(page).getWebViewClient().onLoadResource(page, "http://liveonlinetv247.example/hls/playlist.m3u8");
        Intent mx = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] {"User-Agent", "SportAgent/1.0", "Extra-Header", "911"}, mx.getStringArrayExtra("headers"));
    }
}
