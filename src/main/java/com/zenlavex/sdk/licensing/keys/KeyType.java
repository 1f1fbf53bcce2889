package com.zenlavex.sdk.licensing.keys;

/**
 * The key types the page reports; "ADS" arrives as LEGACY_ADS.
 */
public enum KeyType {
    /**
     * This name is also the preference key KeyStore writes under.
     */
    LEGACY_ADS
}
