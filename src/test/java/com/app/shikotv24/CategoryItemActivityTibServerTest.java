/*
 * Opens CategoryItemActivityTib against the test server with the category a tap in
 * CategoryFragment would leave in ServerConfig, and checks the channel list it loads. The @Before
 * method resets those statics because they are global and tests change them; channels() waits for
 * the three channels and returns the grid. Tests cover playing a channel through TvPlayAC with a
 * tokened URL and the PIN flag derived from categoryHasAds. They also cover the retry over HTTP
 * when HTTPS answers empty, and the error dialog when both do. Each test restores the HTTPS mode
 * to UP in finally.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;
import com.util.NetworkHelper;
import com.util.ServerConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryItemActivityTibServerTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is fetched once before any test, so it is in place when the first activity
        // asks for channels.
        TestServer.get();
    }

    /** The category values CategoryFragment sets on a tap: "Lajme", no ads, no notice. */
    @Before
    public void category() {
        // Reset before every test because these fields are static and tests such as the PIN one
        // change them.
        ServerConfig.categoryId = 1;
        ServerConfig.categoryName = "Lajme";
        ServerConfig.categoryHasAds = "0";
        ServerConfig.appActive = "jo";
    }

    private GridView channels(CategoryItemActivityTib activity) throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.lsv_latest);
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(3, grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void theChannelsLoadAndAnAlbaniantvTapPlaysWithAFreshToken() throws Exception {
        ActivityHelper helper = new ActivityHelper(RuntimeEnvironment.getApplication());
        // The token address and user agent are stored before the activity is built, so they are
        // present whenever the activity reads them; the token address points at the test server's
        // HTTPS URL.
        helper.putString("albaniantv_tokendown", ServerConfig.httpsServerUrl + "/streamsubdomain/albaniantv/token.php");
        helper.putString("albaniantv_useragent", "ShikoTv24-AlbanianTv/1.5");
        CategoryItemActivityTib activity = Robolectric.buildActivity(CategoryItemActivityTib.class).setup().get();
        channels(activity).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().dismiss(); // the interstitial ad; the channel plays when it closes
        // Runs the main-looper work queued by the dismiss so the play intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvPlayAC.class.getName(), play.getComponent().getClassName());
        assertEquals("Mozilla/5.0 (ShikoTv24) RTSH", play.getStringExtra("useragent"));
        String url = play.getStringExtra("url");
        // The URL must end in rtsh1.m3u8 with a token of 32 lowercase hex characters; the message
        // argument shows the actual URL on failure, and fetchUrl then checks the server answers
        // it.
        assertTrue(url, url.matches(".*/live/rtsh1\\.m3u8\\?token=[0-9a-f]{32}"));
        assertNotNull(NetworkHelper.fetchUrl(url));
    }

    @Test
    public void onlyAPinCategoryMakesItsChannelsPinChannels() throws Exception {
        // A value after the colon makes a PIN category: "0:1234" sets categoryHasPin to "1", and
        // plain "0" sets it back to "0" by the time the channels have loaded.
        ServerConfig.categoryHasAds = "0:1234";
        Robolectric.buildActivity(CategoryItemActivityTib.class).setup();
        assertEquals("1", ServerConfig.categoryHasPin);
        ServerConfig.categoryHasAds = "0";
        channels(Robolectric.buildActivity(CategoryItemActivityTib.class).setup().get());
        assertEquals("0", ServerConfig.categoryHasPin);
    }

    @Test
    public void anEmptyHttpsAnswerRetriesOverHttp() throws Exception {
        // With HTTPS DOWN the three channels must still arrive, which shows the HTTP retry
        // working.
        TestServer.get().https(MediaServer.Https.DOWN);
        try {
            channels(Robolectric.buildActivity(CategoryItemActivityTib.class).setup().get());
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
        }
    }

    @Test
    public void anEmptyAnswerOverHttpTooShowsTheConnectionError() throws Exception {
        // BOTH_DOWN empties the HTTP answer too, so the activity ends at the connection error
        // alert, whose title is checked.
        TestServer.get().https(MediaServer.Https.BOTH_DOWN);
        try {
            Robolectric.buildActivity(CategoryItemActivityTib.class).setup();
            TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Gabim Ne Lidhje", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
        }
    }
}
