/*
 * Checks that a fresh launch of unepoluaj starts passw_screen_open once its main-looper work has
 * run, and that the code screen built from that intent shows 45670 in text_kodi. Nothing is stored
 * beforehand, so this is the first-run path.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void theLauncherOpensTheCodeScreenOnFirstRun() {
        unepoluaj splash = Robolectric.buildActivity(unepoluaj.class).setup().get();
        // Runs the work the launcher posted to the main looper, so any start it queued has
        // happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(passw_screen_open.class.getName(), next.getComponent().getClassName());
        passw_screen_open codeScreen = Robolectric.buildActivity(passw_screen_open.class, next).setup().get();
        TextView text = (TextView) codeScreen.findViewById(R.id.text_kodi);
        assertTrue(text.getText().toString().contains("45670"));
    }
}
