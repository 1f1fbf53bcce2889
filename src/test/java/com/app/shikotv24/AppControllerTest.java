/*
 * Sends a Volley JsonObjectRequest through AppController's shared queue to an HTTP server on the
 * loopback address. It checks that the listener receives the parsed body and that the queue tags
 * the request with AppController.TAG.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void aJsonRequestThroughTheQueueReachesItsListener() throws Exception {
        // Port 0 lets the system choose a free port, which the request address reads back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "{\"title\":\"Njoftim\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The declared length must equal the body length, or the response is cut short or left
            // open.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AtomicReference<JSONObject> answer = new AtomicReference<>();
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/config", null,
                    answer::set, error -> { throw new AssertionError(error); });
            AppController.getInstance().addToRequestQueue(request);

            // Volley delivers the response through the main looper, which Robolectric runs only on
            // idle. The loop waits up to 250 × 20 ms = 5 s and stops as soon as the answer
            // arrives.
            for (int i = 0; i < 250 && answer.get() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Njoftim", answer.get().getString("title"));
            assertEquals(AppController.TAG, request.getTag());
        } finally {
            server.stop(0);
        }
    }
}
