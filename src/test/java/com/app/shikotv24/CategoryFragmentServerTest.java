/*
 * Drives CategoryFragment against the shared test server, whose HTTPS mode a test can switch. Each
 * test attaches a fresh fragment to one Robolectric FragmentActivity through grid(). It then waits
 * with TestServer.idleUntil for the answer to reach the grid or to show as toasts. Finally it
 * checks what a tap writes into the ServerConfig statics, the error feedback, or the progress bar
 * after the fragment is removed. Tests that change the mode set it back to UP in a finally block,
 * because the server comes from TestServer.get() and its mode outlives the test.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.shikotv24_v5.R;
import com.util.ServerConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentServerTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own activity and
     * fragments added in one test don't remain for the next.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @BeforeClass
    public static void server() throws Exception {
        // The server is fetched once before any test, so it is in place when the first fragment
        // asks for categories.
        TestServer.get();
    }

    private GridView grid() {
        CategoryFragment fragment = new CategoryFragment();
        // commitNow attaches the fragment synchronously, so its view exists and getView is
        // non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (GridView) fragment.getView().findViewById(R.id.lsv_latest);
    }

    @Test
    public void theCategoriesLoadAndATapOpensTheCategoryWithItsValues() throws Exception {
        GridView grid = grid();
        // Waiting for a count of 3 rather than just a set adapter avoids reading a grid whose
        // items haven't arrived yet.
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // Position 1 is the second category; the asserts expect id 2, name Sport and a 5000 ms
        // timeout to be copied into ServerConfig before CategoryItemActivityTib is started.
        grid.performItemClick(null, 1, 1);

        assertEquals(2, ServerConfig.categoryId);
        assertEquals("Sport", ServerConfig.categoryName);
        assertEquals(5000, ServerConfig.timeoutMillis);
        assertEquals(CategoryItemActivityTib.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedAnswerShowsAToastAndADialogAndAMalformedOneAnEmptyGrid() throws Exception {
        MediaServer server = TestServer.get();
        try {
            // With DOWN the answer fails, and the fragment is expected to show two toasts, the
            // latest being conn_msg3, plus an alert dialog.
            server.https(MediaServer.Https.DOWN);
            grid();
            TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(activity.getString(R.string.conn_msg3), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

            // With CUT the adapter is still set but holds nothing, and the toast count stays at 2,
            // so this case adds no error toast.
            server.https(MediaServer.Https.CUT);
            GridView grid = grid();
            TestServer.idleUntil(() -> grid.getAdapter() != null);
            assertEquals(0, grid.getAdapter().getCount());
            assertEquals(2, ShadowToast.shownToastCount());
        } finally {
            server.https(MediaServer.Https.UP);
        }
    }

    @Test
    public void leavingBeforeTheAnswerComesDoesNotCrash() throws Exception {
        TestServer.get().https(MediaServer.Https.DOWN);
        try {
            CategoryFragment fragment = new CategoryFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Removing the fragment while the DOWN request is still pending checks that the late
            // answer is handled without a crash and still hides the progress bar.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            TestServer.idleUntil(() -> fragment.progressBar.getVisibility() == View.INVISIBLE);
            assertEquals(View.INVISIBLE, fragment.progressBar.getVisibility());
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
        }
    }
}
