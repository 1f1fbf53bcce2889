package com.zenlavex.sdk.licensing;

import com.zenlavex.sdk.licensing.keys.KeyType;

/**
 * The key information the page reports after it has checked the licence key.
 */
public final class KeyInformation {

    // The key type, handed to TrackLoader.load for each licence feature.
    public final KeyType baseUrl;
    // The key itself, used for the ads entitlement check.
    public final String token;

    public KeyInformation(KeyType type, String key, long expiry) {
        // The type goes to baseUrl and the key to token; both are final and set only here.
        this.baseUrl = type;
        this.token = key;
    }
}
