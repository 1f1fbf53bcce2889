package com.app.shikotv24;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.util.ServerConfig;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.MediaServer;

/**
 * The media server stand-in for tests: started once on free loopback ports, with the app's
 * addresses pointed at it. Every test class that touches the server or ServerConfig calls get() in
 * its @BeforeClass, since ServerConfig reads the addresses once, when it loads.
 */
public final class TestServer {
    /**
     * There is one server per process, shared by every test class.
     */
    private static MediaServer server;

    public static synchronized MediaServer get() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = MediaServer.start(0);
            System.setProperty("server.https", server.httpsUrl());
            System.setProperty("server.http", server.baseUrl());
            System.setProperty("trackip.url", server.baseUrl() + "/ip?json");
            System.setProperty("sdk.manifest.url", server.manifestUrl());
            // ServerConfig reads these properties once, when it loads. If it loaded earlier, every
            // request would go to other addresses, so this fails loudly instead.
            if (!ServerConfig.httpServerUrl.equals(server.baseUrl())) {
                throw new IllegalStateException("ServerConfig loaded before TestServer.get()");
            }
        }
        return server;
    }

    /** Runs the main looper while the answers arrive, until done holds or 10 s pass. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // This runs at most 500 rounds of 20 ms, so 10 s. It returns quietly on timeout, which is
        // why callers assert afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user taps the interstitial ad, which closes it. */
    public static void closeTheAd() {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Runs the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
