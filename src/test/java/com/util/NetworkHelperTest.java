/*
 * Checks NetworkHelper.fetchUrl against a local HTTP server, and isNetworkConnected against
 * Robolectric's network state.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void fetchUrlGivesTheBodyOn200AndNullOtherwise() throws Exception {
        // Port 0 lets the system pick a free loopback port; the real one is read back for the base
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Every path gets the same UTF-8 body with non-ASCII letters, so an equal string shows
            // the body was read as UTF-8; only /ok answers 200.
            byte[] body = "Përshëndetje".getBytes(StandardCharsets.UTF_8);
            int status = exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404;
            // The length is the byte count, larger than the character count since ë takes two
            // bytes in UTF-8.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("Përshëndetje", NetworkHelper.fetchUrl(base + "/ok"));
            // The 404 still carries a body, yet fetchUrl gives null, so the status decides.
            assertNull(NetworkHelper.fetchUrl(base + "/missing"));
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }

    @Test
    public void isNetworkConnectedFollowsTheNetworkState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh Robolectric activity starts out connected.
        assertTrue(NetworkHelper.isNetworkConnected(activity));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every known network is marked disconnected, after which the helper must report no
        // connection.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(NetworkHelper.isNetworkConnected(activity));
    }
}
