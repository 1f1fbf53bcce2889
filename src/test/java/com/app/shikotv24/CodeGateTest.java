/*
 * Checks the code screen passw_screen_open that the launcher unepoluaj starts on first run, and
 * the passw_loja page it can lead to. codeScreen() builds the launcher, takes the intent it
 * started and builds the code screen from it, so each test begins from the real first-run path. A
 * wrong code starts passw_loja, while 45670 starts unepoluaj again and stores firstrun false in
 * the code preferences.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.helper.storage.ActivityHelper;
import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeGateTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server is fetched once before any test, so the launcher finds it in place when it
        // starts.
        TestServer.get();
    }

    private static passw_screen_open codeScreen() {
        unepoluaj splash = Robolectric.buildActivity(unepoluaj.class).setup().get();
        // In a fresh Robolectric app nothing is stored yet, so the launcher is on its first-run
        // path and its started intent leads to the code screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(passw_screen_open.class, next).setup().get();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aWrongCodeOpensTheGameAndTheRightCodeContinuesAndIsRemembered() {
        passw_screen_open gate = codeScreen();
        EditText input = (EditText) gate.findViewById(R.id.input_kodi);
        Button button = (Button) gate.findViewById(R.id.buton_kodi);

        input.setText("11111");
        button.performClick();
        assertEquals(passw_loja.class.getName(), started(gate));
        // getBoolean defaults to true, so this also passes when firstrun was never written; it
        // only proves a wrong code didn't store false.
        assertTrue(gate.getSharedPreferences("com.shikotv24_kodi_v.1.5", Context.MODE_PRIVATE).getBoolean("firstrun", true));

        input.setText("45670");
        button.performClick();
        assertEquals(unepoluaj.class.getName(), started(gate));
        assertFalse(gate.getSharedPreferences("com.shikotv24_kodi_v.1.5", Context.MODE_PRIVATE).getBoolean("firstrun", true));
    }

    @Test
    public void theGamePageLoadsItsAddressAndItsBackButtonLeaves() {
        passw_screen_open gate = codeScreen();
        // Back on the code screen also starts passw_loja, and that intent builds the game page.
        gate.onBackPressed();
        passw_loja game = Robolectric.buildActivity(passw_loja.class, shadowOf(gate).getNextStartedActivity()).setup().get();

        WebView page = (WebView) game.findViewById(R.id.loja_webview);
        // The page's address is whatever open_lojaur holds in ActivityHelper, and the WebView must
        // have loaded exactly that https address.
        String address = new ActivityHelper(game).getString("open_lojaur");
        assertTrue(address.startsWith("https://"));
        assertEquals(address, shadowOf(page).getLastLoadedUrl());
        ((Button) game.findViewById(R.id.buton_mbrapa)).performClick();
        // The back button finishes the page activity.
        assertTrue(game.isFinishing());
    }
}
