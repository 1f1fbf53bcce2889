/*
 * Checks the splash screen, unepoluaj, against the local server. On success it stores the config,
 * the token data and the user info in the "DATABASE" preferences and in ActivityHelper storage,
 * then starts MainActivity. On a failed load it shows a StyledDialog. Before each test, firstrun
 * is set false in the versioned preferences file. Tests that take the HTTPS side down or change
 * static fields restore them in finally, because the server and static fields outlive a single
 * test.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.dialogs.styled.StyledDialog;
import com.helper.storage.ActivityHelper;
import com.util.ServerConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class UnepoluajServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same "DATABASE" preferences file the splash screen writes to, so the tests can
     * read its stored values directly.
     */
    private final SharedPreferences db = app.getSharedPreferences("DATABASE", 0);

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Before
    public void notTheFirstRun() {
        // commit() writes synchronously, so the flag is in place before the activity is built.
        app.getSharedPreferences("com.shikotv24_kodi_v.1.5", 0).edit().putBoolean("firstrun", false).commit();
    }

    @Test
    public void theConfigTokenDataAndUserInfoAreStoredThenTheMainScreenOpens() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(unepoluaj.class).setup().get());
        ActivityHelper helper = new ActivityHelper(app);
        // The loop polls until three things are true: the main screen was started, the IP was
        // stored and the token url is non-empty. If any of them never happens, the loop ends after
        // about 10 s and the assertions below show which one.
        TestServer.idleUntil(() -> splash.peekNextStartedActivity() != null && db.contains("userIP")
                && !helper.getString("albaniantv_tokendown").isEmpty());

        // peekNextStartedActivity left the intent in place; getNextStartedActivity now consumes
        // it.
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertEquals("Filma24", db.getString("filma24titulli", null));
        assertEquals(10000, db.getInt("kohaadspop", 0));
        assertEquals("tokeni", helper.getString("albaniantv_tokstring"));
        // The stored token url is built from ServerConfig's HTTPS base, which points at the local
        // server.
        assertEquals(ServerConfig.httpsServerUrl + "/streamsubdomain/albaniantv/token.php", helper.getString("albaniantv_tokendown"));
        assertEquals("ShikoTv24-AlbanianTv/1.5", helper.getString("albaniantv_useragent"));
        // The server runs on loopback, so the reported IP is 127.0.0.1.
        assertEquals("127.0.0.1", db.getString("userIP", null));
        assertFalse(db.getString("useragentndryshem", "").isEmpty());
    }

    @Test
    public void aFailedConfigLoadShowsTheBlockedDialog() throws Exception {
        TestServer.get().https(MediaServer.Https.DOWN);
        try {
            Robolectric.buildActivity(unepoluaj.class).setup();
            TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StyledDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The absence of "title" shows that nothing from the failed config load was stored.
            assertFalse(db.contains("title"));
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
        }
    }

    @Test
    public void theAdUnitIdsFromTheConfigAreStored() throws Exception {
        Robolectric.buildActivity(unepoluaj.class).setup();
        TestServer.idleUntil(() -> db.contains("bannerid"));
        // Each of the three ad unit ids from the config is stored under its own key: popupid,
        // bannerid and banneridmesekonda.
        assertEquals("ca-app-pub-0000000000000000/1000000001", db.getString("popupid", null));
        assertEquals("ca-app-pub-0000000000000000/1000000002", db.getString("bannerid", null));
        assertEquals("ca-app-pub-0000000000000000/1000000003", db.getString("banneridmesekonda", null));
    }

    @Test
    public void onAnOldDeviceAFailedFallbackShowsTheBlockedDialog() throws Exception {
        // The original SDK level and both static url fields are saved first, so finally can
        // restore them for later tests.
        int sdk = Build.VERSION.SDK_INT;
        String fallback = ReflectionHelpers.getStaticField(unepoluaj.class, "fallbackDataUrl");
        String first = ReflectionHelpers.getStaticField(unepoluaj.class, "currentDataUrl");
        // Setting SDK_INT to 19 makes the splash screen take its old-device path, which uses the
        // fallback url.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        // The fallback is set to the first url plus a query, for example X becomes "X?fallback",
        // so it fails too while HTTPS is down.
        ReflectionHelpers.setStaticField(unepoluaj.class, "fallbackDataUrl", first + "?fallback");
        TestServer.get().https(MediaServer.Https.DOWN);
        try {
            Robolectric.buildActivity(unepoluaj.class).setup();
            TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StyledDialog);
            assertTrue(ShadowDialog.getLatestDialog() instanceof StyledDialog);
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            ReflectionHelpers.setStaticField(unepoluaj.class, "fallbackDataUrl", fallback);
            // currentDataUrl is restored as well, so the next test starts from the original value.
            ReflectionHelpers.setStaticField(unepoluaj.class, "currentDataUrl", first);
        }
    }
}
