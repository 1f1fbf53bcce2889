/*
 * Tests brfil, which loads a film address in a WebView, catches a video the page loads and offers
 * to open it, download it or close the screen. filmScreen seeds the site keys and
 * allowallurlmovies = "no" in the "DATABASE" preferences, then builds the screen with the address
 * as both url and linkgetter. catchAndTap feeds the video to the page's WebViewClient and taps one
 * button in the dialog this brings up.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrfilTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }
    private static final String FILM = "https://www.filma24.example/film/";
    private static final String VIDEO = "https://cdn.example/film.mp4";

    private static brfil filmScreen(String link) {
        // The preferences are written before every build because the screen reads them at
        // creation. With allowallurlmovies "no", the tests show one host refused and the filma24
        // address loaded.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATABASE", 0).edit()
                .putString("filma24tv", "filma24").putString("filmaoncom", "filmaon").putString("albkinoco", "albkino")
                .putString("azfilmaal", "azfilma").putString("allowallurlmovies", "no").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), brfil.class)
                .putExtra("url", link).putExtra("linkgetter", link);
        return Robolectric.buildActivity(brfil.class, intent).setup().get();
    }

    private static brfil catchAndTap(String button) {
        brfil screen = filmScreen(FILM);
        WebView page = (WebView) screen.findViewById(R.id.webView1_act);
        // Calling the client's onLoadResource acts as the page fetching the video, which brings up
        // the dialog that the next line finds by its title.
        shadowOf(page).getWebViewClient().onLoadResource(page, VIDEO);
        MainActivityTest.tap(MainActivityTest.shown("ShikoTv 24 eshte Gati"), button);
        // Each of the three buttons ends the screen, including the download.
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void onlyAllowedFilmAddressesOpen() {
        brfil refused = filmScreen("https://tjeter.example/film/");
        assertEquals("Ky Link Nuk Mbeshtetet", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        brfil film = filmScreen(FILM);
        assertEquals(FILM, shadowOf((WebView) film.findViewById(R.id.webView1_act)).getLastLoadedUrl());
    }

    @Test
    public void aCaughtVideoOpensDownloadsOrCloses() {
        Intent player = shadowOf(catchAndTap("Hape")).getNextStartedActivityForResult().intent;
        assertEquals("com.mxtech.videoplayer.ad", player.getComponent().getPackageName());
        assertEquals(VIDEO, player.getDataString());
        assertEquals("ShikoTv 24", player.getStringExtra("title"));

        brfil downloading = catchAndTap("Shkarkoje");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) downloading.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(VIDEO, shadowOf(downloads.getRequest(0)).getUri().toString());
        // The download is saved under the screen's title with an .mp4 ending.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().toString().endsWith("/ShikoTv 24.mp4"));

        brfil closed = catchAndTap("Mbylle");
        // Closing from the dialog also destroys the WebView.
        assertTrue(shadowOf((WebView) closed.findViewById(R.id.webView1_act)).wasDestroyCalled());
    }

    @Test
    public void oneBackPressKeepsThePageAndTheLeavingPressDestroysIt() {
        brfil screen = filmScreen(FILM);
        WebView page = (WebView) screen.findViewById(R.id.webView1_act);
        screen.onBackPressed();
        // 2100 ms runs past the two-second back window, so the first press expires and the page
        // survives. The next two presses fall within one window and finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(shadowOf(page).wasDestroyCalled());
        screen.onBackPressed();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void theFilmAddressOutlivesARecreation() {
        // A second activity is built from the first one's intent and then recreated, and its
        // WebView still loads the same film address.
        brfil film = Robolectric.buildActivity(brfil.class, filmScreen(FILM).getIntent()).setup().recreate().get();
        assertEquals(FILM, shadowOf((WebView) film.findViewById(R.id.webView1_act)).getLastLoadedUrl());
    }
}
