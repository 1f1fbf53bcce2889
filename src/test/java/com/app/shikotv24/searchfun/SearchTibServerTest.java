/*
 * Searches for "SPORT" against the local server and checks that three channels are listed, the
 * third being channel 6. A long press on that item must start ReportChannelActivity with the
 * channel's ID and Chname extras, which are the extras ReportChannelActivityServerTest opens the
 * report screen with.
 */
package com.app.shikotv24.searchfun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.app.shikotv24.ReportChannelActivity;
import com.app.shikotv24.TestServer;
import com.data.model.item.Channel;
import com.shikotv24_v5.R;
import com.util.ServerConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTibServerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void theMatchingChannelsListAndALongPressOpensTheReport() throws Exception {
        ServerConfig.searchTerm = "SPORT";
        GridView grid = (GridView) Robolectric.buildActivity(SearchTib.class).setup().get().findViewById(R.id.lsv_latest);
        // The loop waits only for an adapter to appear, then the count of 3 is asserted directly.
        TestServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Tring Sport", ((Channel) grid.getAdapter().getItem(2)).getTitle());

        // The long-click listener is called directly with position 2 and id 2 for the third
        // channel.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportChannelActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("6", report.getStringExtra("ID"));
        assertEquals("Tring Sport", report.getStringExtra("Chname"));
    }
}
