/*
 * Drives SearchTib, which reads its term from the static ServerConfig.searchTerm, so the term must
 * be set before the screen is built. @Before stores "aktive" under "useragentim" and "kanaktive".
 * search() builds the screen and pumps the looper until the result grid holds the expected count.
 * The tap tests close the interstitial ad before reading the started intent. They cover three
 * paths: an albaniantv channel opens TvPlayAC with a tokenized url, a web channel opens brkan, and
 * other channels open an external player or, when that cannot be resolved, the store. Other tests
 * cover the HTTP retry, the connection error dialog, the one-time hint and the up arrow.
 */
package com.app.shikotv24.searchfun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;

import com.app.shikotv24.TestServer;
import com.app.shikotv24.TvPlayAC;
import com.app.shikotv24.brkan;
import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;
import com.util.ServerConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MediaServer;

/** The search screen as the category screen's search icon opens it: the term is in ServerConfig. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SearchTib screen;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Before
    public void storedConfig() {
        app.getSharedPreferences("DATABASE", 0).edit().putString("useragentim", "aktive").putString("kanaktive", "aktive").commit();
    }

    private GridView search(String term, int found) throws Exception {
        // The term is static and stays set for later tests, so every test sets it through this
        // helper or directly.
        ServerConfig.searchTerm = term;
        screen = Robolectric.buildActivity(SearchTib.class).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.lsv_latest);
        // The loop waits for the exact count, not just for an adapter, then asserts it, so a wrong
        // result count fails after about 10 s.
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == found);
        assertEquals(found, grid.getAdapter().getCount());
        return grid;
    }

    @Test
    public void anAlbaniantvChannelPlaysAfterTheAdWithTheAgentChosenOnTap() throws Exception {
        ActivityHelper helper = new ActivityHelper(app);
        // The token url and agent are stored the way the splash screen stores them, because the
        // albaniantv path reads them from ActivityHelper.
        helper.putString("albaniantv_tokendown", ServerConfig.httpsServerUrl + "/streamsubdomain/albaniantv/token.php");
        helper.putString("albaniantv_useragent", "ShikoTv24-AlbanianTv/1.5");
        search("SuperSport", 2).performItemClick(null, 0, 0);
        // The channel only opens after the ad is tapped closed, so the intent is read after this
        // call.
        TestServer.closeTheAd();

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(TvPlayAC.class.getName(), play.getComponent().getClassName());
        // The url must end in the stream file with a token of exactly 32 lowercase hex digits.
        assertTrue(play.getStringExtra("url"), play.getStringExtra("url").matches(".*/live/supersport1\\.m3u8\\?token=[0-9a-f]{32}"));
        assertTrue(play.getStringExtra("useragent").endsWith("MXPlayer/1.9.19"));
    }

    @Test
    public void webAndOtherChannelsOpenBrkanAndMxPlayerOrTheStoreForIt() throws Exception {
        GridView grid = search("an", 2);
        // Position 1 in this result set is the web channel, and position 0 is the channel for the
        // external player.
        grid.performItemClick(null, 1, 1);
        TestServer.closeTheAd();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(brkan.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/live/klankosova.html"));
        assertEquals("Klan Kosova", web.getStringExtra("chname"));

        grid.performItemClick(null, 0, 0);
        TestServer.closeTheAd();
        // The external player is started for a result. Its headers extra alternates names and
        // values.
        ShadowActivity.IntentForResult mx = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", mx.intent.getComponent().getClassName());
        assertTrue(mx.intent.getDataString().endsWith("/live/topchannel.m3u8"));
        assertArrayEquals(new String[]{"User-Agent", "Mozilla/5.0 (ShikoTv24) Top", "Extra-Header", "911"},
                mx.intent.getStringArrayExtra("headers"));
        assertEquals("Top Channel Live", mx.intent.getStringExtra("title"));

        // With checkActivities on, starting an intent nothing can resolve fails. The external
        // player start now fails, and the screen falls back to the store intent, which the
        // ResolveInfo below makes resolvable.
        shadowOf(app).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.packageName = "com.android.vending";
        playStore.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, playStore);
        grid.performItemClick(null, 0, 0);
        TestServer.closeTheAd();
        assertEquals(store.getData(), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ju Lutem Instaloni Mx Player"));
    }

    @Test
    public void anEmptyHttpsAnswerRetriesTheTermOverHttp() throws Exception {
        TestServer.get().https(MediaServer.Https.DOWN);
        try {
            // The same term over HTTPS gives an empty answer, so a count of 3 shows that the
            // screen retried over HTTP.
            search("SPORT", 3);
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
        }
    }

    @Test
    public void anEmptyAnswerOverHttpTooShowsTheConnectionError() throws Exception {
        // With both sides down, the retry is empty too and the screen shows the "Gabim Ne Lidhje"
        // dialog.
        TestServer.get().https(MediaServer.Https.BOTH_DOWN);
        try {
            ServerConfig.searchTerm = "SPORT";
            Robolectric.buildActivity(SearchTib.class).setup();
            TestServer.idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Gabim Ne Lidhje"));
            assertEquals("Gabim Ne Lidhje", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
        }
    }

    @Test
    public void theReportHintShowsOnlyTheFirstTime() throws Exception {
        search("Club", 1);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info!", shadowOf(hint).getTitle().toString());
        assertTrue(shadowOf(hint).getMessage().toString().contains("Mbajeni Shtypur Kanalin"));

        search("Club", 1);
        // Building the screen a second time shows no new dialog, so the first hint is still the
        // latest one.
        assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theUpArrowGoesBack() throws Exception {
        search("Club", 1);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
