/*
 * Checks that MainActivity's online-users WebView loads singlech.html from the plain HTTP address
 * in ServerConfig. It also checks that fetching that same URL through NetworkHelper returns a page
 * containing "përdorues online", so the address is served by the test server and not only formed.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.shikotv24_v5.R;
import com.util.NetworkHelper;
import com.util.ServerConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void thePageIsSinglechHtmlFromTheServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = shadowOf((WebView) main.findViewById(R.id.webview_onusers)).getLastLoadedUrl();

        assertEquals(ServerConfig.httpServerUrl + "/streamsubdomain/singlech.html", url);
        assertTrue(NetworkHelper.fetchUrl(url).contains("përdorues online"));
    }
}
