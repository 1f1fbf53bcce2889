/*
 * Checks that SkinLoadTask reads CSS from a URL in the background and hands the skin name and the
 * CSS to its callback. Also checks how UriUtils maps asset paths and opens them. load waits for
 * the background work, then runs the main looper, so the callback has run before the asserts read
 * the fields it set.
 */
package com.e.a.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinLoadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String name;
    private String content;

    private void load(String url) throws Exception {
        SkinLoadTask task = new SkinLoadTask(RuntimeEnvironment.getApplication(), (skin, css) -> {
            name = skin;
            content = css;
        });
        // get waits up to ten seconds for the background part; idling the main looper afterwards
        // delivers the result callback.
        task.execute(url).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheSkinAndItsName() throws Exception {
        File css = tmp.newFile("custom.css");
        try (FileOutputStream out = new FileOutputStream(css)) {
            out.write(".jw-skin-neon .jw-button,\n.jw-skin-neon .jw-bar { color: red }".getBytes("UTF-8"));
        }
        load(css.toURI().toString());
        // The name comes from the skin class in the selector, 'neon', and the newline after the
        // comma is expected to be gone from the CSS.
        assertEquals("neon", name);
        assertTrue(content.startsWith(".jw-skin-neon .jw-button,.jw-skin-neon"));

        // A skin that cannot be read still reports back, with nothing.
        load(new File(tmp.getRoot(), "missing.css").toURI().toString());
        // name and content were set by the first load, so these nulls show that the callback was
        // called again with nulls.
        assertNull(name);
        assertNull(content);
    }

    @Test
    public void opensAssetPathsWithTheirQuery() throws Exception {
        assertEquals("asset:/jscript.js", UriUtils.resolveUri("jscript.js").toString());
        assertEquals("asset:/jscript.js?v=2#top", UriUtils.resolveUri("file:///android_asset/jscript.js?v=2#top").toString());
        assertEquals("http://media.example/s.css", UriUtils.resolveUri("http://media.example/s.css").toString());
        Context context = RuntimeEnvironment.getApplication();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                UriUtils.openStream(context, "file:///android_asset/jscript.js?v=2")))) {
            // The asset opens even though the path carries a query string.
            assertTrue(reader.readLine().startsWith("//"));
        }
    }
}
