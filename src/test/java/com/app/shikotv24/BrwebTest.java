/*
 * Tests brweb, a toolbar browser for a film page. It loads the given url with the given title and
 * blocks links to other hosts. When the page finishes, it injects the jscript.js asset, and a
 * video the page loads brings up a dialog to open it in the external player, download it or close.
 * The menu test checks that refresh reloads, that back and forward walk the WebView history, and
 * that close destroys the page and finishes.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class BrwebTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }
    private static final String PAGE = "https://filma.example/film";
    private static final String VIDEO = "https://cdn.example/film.mp4";

    /**
     * Returns the controller rather than the activity, so catchAndTap can pause and resume the
     * running screen.
     */
    private static ActivityController<brweb> browser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), brweb.class)
                .putExtra("url", PAGE).putExtra("title", "Filma24");
        return Robolectric.buildActivity(brweb.class, intent).setup();
    }

    /** Catches the video as the page loads it, then taps the dialog's button. */
    private static Dialog catchAndTap(ActivityController<brweb> browser, String button) {
        WebView page = (WebView) browser.get().findViewById(R.id.webView1_webeb);
        // The activity goes through pause and resume before each video is fed in.
        browser.pause().resume();
        shadowOf(page).getWebViewClient().onLoadResource(page, VIDEO);
        Dialog dialog = MainActivityTest.shown("Filmi/Seriali eshte Gati");
        MainActivityTest.tap(dialog, button);
        return dialog;
    }

    @Test
    public void theFilmPageLoadsAndACaughtVideoOpensDownloadsOrCloses() throws Exception {
        ActivityController<brweb> browser = browser();
        brweb activity = browser.get();
        WebView page = (WebView) activity.findViewById(R.id.webView1_webeb);
        assertEquals("Filma24", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link on the film host stays in the WebView, while a link to another host is swallowed.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://filma.example/faqe-2"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://reklama.example/"));
        // Finishing the page makes the screen load a url that carries the asset script, so the
        // last loaded url is checked for its Base64 text.
        client.onPageFinished(page, PAGE);
        try (InputStream script = activity.getAssets().open("jscript.js")) {
            // available() is taken as the asset's full size, and the whole script is read into one
            // buffer.
            byte[] bytes = new byte[script.available()];
            script.read(bytes);
            // NO_WRAP gives a single-line encoding, matching how the script appears inside the
            // loaded url.
            assertTrue(shadowOf(page).getLastLoadedUrl().contains(Base64.encodeToString(bytes, Base64.NO_WRAP)));
        }

        catchAndTap(browser, "Hape");
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.mxtech.videoplayer.ad", player.getComponent().getPackageName());
        assertEquals(VIDEO, player.getDataString());
        assertEquals("Filma24", player.getStringExtra("title"));

        catchAndTap(browser, "Shkarkoje");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request download = downloads.getRequest(0);
        assertEquals(VIDEO, shadowOf(download).getUri().toString());
        // The download carries the title that was passed in the intent.
        assertEquals("Filma24", shadowOf(download).getTitle().toString());

        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory("https://filma.example/luaj");
        // With two history entries, the close button goes back one page instead of finishing: the
        // dialog is dismissed and the WebView returns to PAGE.
        assertFalse(catchAndTap(browser, "Mbylle").isShowing());
        assertEquals(PAGE, page.getOriginalUrl());
    }

    @Test
    public void theMenuRefreshesGoesBackAndForwardAndCloses() {
        brweb activity = browser().get();
        WebView page = (WebView) activity.findViewById(R.id.webView1_webeb);
        shadowOf(activity).clickMenuItem(R.id.refresh_web);
        // One refresh gives exactly one reload.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory("https://filma.example/faqe-2");
        // Back and forward move through the two entries pushed above, so the original url switches
        // between PAGE and the second page.
        shadowOf(activity).clickMenuItem(R.id.back_web);
        assertEquals(PAGE, page.getOriginalUrl());
        shadowOf(activity).clickMenuItem(R.id.forward_web);
        assertEquals("https://filma.example/faqe-2", page.getOriginalUrl());

        shadowOf(activity).clickMenuItem(R.id.close_web);
        // The close menu item both destroys the WebView and finishes the activity.
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertTrue(activity.isFinishing());
    }
}
