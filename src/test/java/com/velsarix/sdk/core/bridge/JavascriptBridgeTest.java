/*
 * Checks JavascriptBridge.storeKeyInformation: a known key type is saved in the KeyStore
 * preferences under a key type name and reported through the callbacks, while an unknown type
 * throws and leaves both untouched.
 */
package com.velsarix.sdk.core.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.sdk.licensing.KeyInformation;
import com.zenlavex.sdk.licensing.keys.KeyType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** InitializationHandler.storeKeyInformation as a page calls it after checking its key. */
@RunWith(RobolectricTestRunner.class)
public class JavascriptBridgeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final JavascriptBridge bridge = new JavascriptBridge(context);
    private KeyInformation reported;

    @Before
    public void listen() {
        // Only the key information callback records anything; the tests read it from reported.
        bridge.callbacks = new JavascriptBridge.Callbacks() {
            @Override public void onPlayerReady() { }
            @Override public void onKeyInformation(KeyInformation info) { reported = info; }
            @Override public void onWebPlayerVersion(String version) { }
        };
    }

    private SharedPreferences keys() {
        return context.getSharedPreferences("KeyStore", Context.MODE_PRIVATE);
    }

    @Test
    public void aCheckedAdsKeyIsStoredAsLegacyAdsAndReported() {
        // The lower-case type ads maps to KeyType.LEGACY_ADS; the long value is stored as given
        // under that name, baseUrl holds the key type and token the key text.
        bridge.storeKeyInformation("ads", "page-checked-key", 1893456000000L);

        assertEquals(1893456000000L, keys().getLong("LEGACY_ADS", 0));
        assertEquals(KeyType.LEGACY_ADS, reported.baseUrl);
        assertEquals("page-checked-key", reported.token);
    }

    @Test
    public void anUnknownKeyTypeIsNeitherStoredNorReported() {
        try {
            // An unknown type throws IllegalArgumentException; fail is reached only if it does
            // not.
            bridge.storeKeyInformation("other", "page-checked-key", 1L);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Nothing was reported and no OTHER entry was written.
        assertNull(reported);
        assertFalse(keys().getAll().containsKey("OTHER"));
    }
}
