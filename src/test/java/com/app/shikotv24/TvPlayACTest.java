/*
 * Checks the screen that plays a stream through the Vitamio VideoView, opened with a url and a
 * user agent as extras. After opening it, the test reads the view's private mUri and mHeaders
 * fields by reflection to confirm what the screen handed over. It then fires the view's prepared
 * and error listeners through the Robolectric shadow and checks the visible views, the toast and
 * whether the screen finishes. No server is involved.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.shikotv24_v5.R;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** TvPlayAC, as the category and search screens open it for an "albaniantv" channel. */
@RunWith(RobolectricTestRunner.class)
public class TvPlayACTest {
    /**
     * The token query string has to reach the view unchanged, because the assertion compares
     * against the parsed Uri of this exact string.
     */
    private static final String STREAM = "http://live.example/kanali1/index.m3u8?token=abc";

    private TvPlayAC player;
    private VideoView video;

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvPlayAC.class)
                .putExtra("url", STREAM)
                .putExtra("useragent", "ShikoAgent/1.0");
        player = Robolectric.buildActivity(TvPlayAC.class, intent).setup().get();
        // The cast is to the Vitamio VideoView so its shadow and private fields can be reached.
        video = (VideoView) player.findViewById(R.id.surface_view);
    }

    @Test
    public void itPlaysTheStreamWithItsUserAgentAndHidesTheLoadingViewsWhenPrepared() {
        open();
        // Reflection is used because the fields are private, so these assertions depend on the
        // field names mUri and mHeaders.
        assertEquals(Uri.parse(STREAM), ReflectionHelpers.getField(video, "mUri"));
        assertEquals("ShikoAgent/1.0", ((Map<?, ?>) ReflectionHelpers.getField(video, "mHeaders")).get("User-Agent"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.load).getVisibility());

        // Calling the registered listener directly stands in for the stream becoming ready; the
        // loading and empty views must then hide and the app icon show.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.load).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.appiconplayer).getVisibility());
        // The shadow's recorded previous state of START shows that the prepared handler called
        // start() on the view.
        assertEquals(ShadowVideoView.START, shadowOf(video).getPrevVideoState());
    }

    @Test
    public void anErrorShowsItsMessageAndCloses() {
        open();
        // Error codes 1 and 0 go straight into the registered listener. The screen must answer
        // with the fixed message toast and finish.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals("Kanali Per Momentin Nuk Punon :) Ju Lutem Provojeni Me Vone :)", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
