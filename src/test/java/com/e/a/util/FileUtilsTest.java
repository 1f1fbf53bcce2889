/*
 * Exercises file helpers, a download task, and small parsing and formatting utilities against the
 * local file system and a local HTTP server under Robolectric. Each test writes into a
 * TemporaryFolder that JUnit deletes afterwards. /dev/full serves as a destination whose writes
 * fail, which makes the failure branches reachable.
 */
package com.e.a.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.app.shikotv24.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        // Obtains the shared test server once for the class, so it is ready before the download
        // test asks for its base URL.
        TestServer.get();
    }

    private File write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Creates any missing parent folders, so names with a directory part, such as the core/
        // and tmp_core/ files below, can be written.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void readCopyReplaceAndDelete() throws Exception {
        File a = write("a.txt", "one\r\ntwo");
        // CRLF input comes back as LF, with a newline after every line, including the last one,
        // which had none in the file.
        assertEquals("one\ntwo\n", FileUtils.readFile(a));
        assertEquals(Arrays.asList("one", "two"), FileUtils.readLines(a));
        File b = new File(tmp.getRoot(), "b.txt");
        assertTrue(FileUtils.copyFile(a.getPath(), b.getPath()));
        // copyFile reports failure with false both for a missing source and for a target that
        // rejects writes.
        assertFalse(FileUtils.copyFile(new File(tmp.getRoot(), "none").getPath(), b.getPath()));
        assertFalse(FileUtils.copyFile(a.getPath(), "/dev/full"));

        File core = write("core/jwplayer.js", "old");
        File fresh = write("tmp_core/jwplayer.js", "new");
        // replaceFile puts the new folder's contents in place of the old ones, and afterwards no
        // '.tmp' sibling of the target is left. A missing source returns false and leaves the
        // target as it was.
        assertTrue(FileUtils.replaceFile(fresh.getParent(), core.getParent()));
        assertEquals("new\n", FileUtils.readFile(core));
        assertFalse(new File(core.getParent() + ".tmp").exists());
        assertFalse(FileUtils.replaceFile(new File(tmp.getRoot(), "missing").getPath(), core.getParent()));
        assertEquals("new\n", FileUtils.readFile(core));

        assertTrue(FileUtils.deleteRecursively(core.getParentFile()));
        assertFalse(core.getParentFile().exists());
        // Local paths are the ones to intercept: the name reads inverted.
        assertTrue(FileUtils.isLocalPath("/data/skin.css"));
        assertFalse(FileUtils.isLocalPath("https://media.example/skin.css"));
    }

    @Test
    public void downloadTaskAgainstTheServerStandIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String base = TestServer.get().baseUrl();
        File target = new File(tmp.getRoot(), "manifest");
        // null means success. The downloaded bytes must equal the raw manifest resource, read from
        // the source tree relative to the working directory.
        assertNull(new FileDownloadTask(base + "/android/2/manifest", target.getPath(), context).download());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/manifest")), Files.readAllBytes(target.toPath()));
        String error = new FileDownloadTask(base + "/gone", target.getPath(), context).download();
        // Failures come back as a message string. A 404 gives text starting with the status, a
        // failing write gives some message, and an unusable URL gives the localized
        // file_download_error string.
        assertTrue(error, error.startsWith("Invalid HTTP response: 404"));
        assertNotNull(new FileDownloadTask(base + "/android/2/manifest", "/dev/full", context).download());
        assertEquals(context.getString(com.media.sdk.R.string.file_download_error),
                new FileDownloadTask("nohost:bad", target.getPath(), context).download());
    }

    @Test
    public void smallUtilities() {
        // Reverse landscape maps to 1 and portrait to 0; a sensor orientation is expected to throw
        // IllegalArgumentException.
        assertEquals(1, OrientationUtils.validateOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE));
        assertEquals(0, OrientationUtils.validateOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        try {
            OrientationUtils.validateOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // '#1ABCDEF', with seven hex digits, gives 0xABCDEF, and an unreadable name returns the
        // given default, 7. formatColor drops the alpha byte: 0xff00ff00 gives '#00FF00'.
        assertEquals(0xABCDEF, ColorUtils.parseColor("#1ABCDEF", 0));
        assertEquals(7, ColorUtils.parseColor("red", 7));
        assertEquals("#00FF00", ColorUtils.formatColor(0xff00ff00));
        // Empty text gives null, case is ignored for 'False', a leading plus sign is accepted for
        // integers, and 'yes' throws.
        assertNull(ValueParser.parseBoolean(""));
        assertEquals(Boolean.FALSE, ValueParser.parseBoolean("False"));
        assertEquals(Integer.valueOf(7), ValueParser.parseInteger("+7"));
        try {
            ValueParser.parseBoolean("yes");
            fail();
        } catch (RuntimeException expected) {
        }
        // A relative path gets the intercept prefix while an https URL is left alone, and
        // removeInterceptPrefixes strips the prefix from the item's image again.
        String local = MediaRegistry.addInterceptPrefix("files/poster.jpg");
        assertEquals("http://intercept.example/files/poster.jpg", local);
        assertEquals("https://a.example/p.jpg", MediaRegistry.addInterceptPrefix("https://a.example/p.jpg"));
        com.player.core.media.playlist.PlaylistItem item = new com.player.core.media.playlist.PlaylistItem();
        item.setImage(local);
        MediaRegistry.removeInterceptPrefixes(item);
        assertEquals("files/poster.jpg", item.getImage());
        // The expected shape is text without '+', then '+', then digits.
        assertTrue(VersionUtils.getSdkVersionString(RuntimeEnvironment.getApplication()).matches("[^+]+\\+\\d+"));
    }
}
