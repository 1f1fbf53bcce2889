/*
 * Drives the channel report screen under Robolectric against the shared local media server, which
 * TestServer.get() starts once in @BeforeClass. Each report test opens the screen with the extras
 * for channel 6, types a comment, taps submit and pumps the main looper until a toast appears. It
 * then checks the toast text, whether the screen is finishing, and the last row the server stored.
 * Stored reports pile up across tests in the same process, so the assertions read the last entry
 * or compare counts before and after. The test that takes the HTTPS side down restores it in
 * finally, so later tests find it up.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class ReportChannelActivityServerTest {

    @BeforeClass
    public static void server() throws Exception {
        // This must run before anything touches ServerConfig. TestServer.get() sets the address
        // system properties, and it throws if ServerConfig has already loaded other addresses.
        TestServer.get();
    }

    /** The report screen for channel 6, as SearchTib opens it. */
    private ReportChannelActivity open() {
        // The SERVER value and the channel name passed here both appear in the stored review text
        // that the tests assert.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportChannelActivity.class)
                .putExtra("ID", "6").putExtra("NAME", "Tring Sport").putExtra("DESC", "mx").putExtra("IMAGE", "")
                .putExtra("SERVER", "Server Tibo").putExtra("Chname", "Tring Sport");
        // setup() takes the activity through create, start and resume, so the views exist and can
        // be clicked.
        return Robolectric.buildActivity(ReportChannelActivity.class, intent).setup().get();
    }

    /** Reports channel 6 with the comment, and waits for the toast. */
    private ReportChannelActivity report(String comment) throws Exception {
        ReportChannelActivity activity = open();
        ((EditText) activity.findViewById(R.id.edt_comment)).setText(comment);
        // The submit request completes asynchronously, so the result only shows up once the main
        // looper is run.
        activity.findViewById(R.id.btn_submit).performClick();
        // idleUntil polls at most 500 times, 20 ms apart. If no toast ever appears, the loop gives
        // up after about 10 s and the next assertion fails instead of the test hanging.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void theReportIsStoredAndItsAnswerShown() throws Exception {
        ReportChannelActivity activity = report("Nuk hapet");

        assertEquals("Faleminderit! Raportimi për Tring Sport u ruajt.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The list holds every report stored since the server started, so only its last element
        // belongs to this test.
        List<Map<String, String>> reports = TestServer.get().reports();
        assertEquals("6", reports.get(reports.size() - 1).get("channel_id"));
        // The review joins its fields with "~~~": the server value, the channel, an IP slot that
        // is empty here, and the comment.
        assertEquals("Server Tibo~~~Kanali: Tring Sport~~~IP: ~~~Raportimi: Nuk hapet", reports.get(reports.size() - 1).get("review"));
    }

    @Test
    public void aCommentWithUrlCharactersIsStoredWhole() throws Exception {
        // If sent raw, '&' and '%' would break a form-encoded body. The assertion shows the whole
        // comment reaches the server intact.
        report("Nuk hapet & ngec 50%");
        List<Map<String, String>> reports = TestServer.get().reports();
        assertEquals("6", reports.get(reports.size() - 1).get("channel_id"));
        assertEquals("Server Tibo~~~Kanali: Tring Sport~~~IP: ~~~Raportimi: Nuk hapet & ngec 50%", reports.get(reports.size() - 1).get("review"));
    }

    @Test
    public void anEmptyCommentIsNotSentAndTheHintShows() throws Exception {
        // Earlier tests may already have stored rows, so the count is taken first and compared
        // afterwards rather than checked against zero.
        int stored = TestServer.get().reports().size();
        ReportChannelActivity activity = report("");
        assertEquals(activity.getString(R.string.comment_area), ShadowToast.getTextOfLatestToast());
        // An unchanged count shows that the empty comment never reached the server.
        assertEquals(stored, TestServer.get().reports().size());
    }

    @Test
    public void theUpArrowGoesBack() {
        ReportChannelActivity activity = open();
        // Clicking android.R.id.home simulates the action bar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyAnswerShowsNoData() throws Exception {
        // With HTTPS down the answer is empty, and the screen shows the nodata string instead of
        // the thank-you toast.
        TestServer.get().https(MediaServer.Https.DOWN);
        try {
            ReportChannelActivity activity = report("x");
            assertEquals(activity.getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
        } finally {
            TestServer.get().https(MediaServer.Https.UP);
        }
    }
}
