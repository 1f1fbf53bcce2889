package com.zenlavex.sdk.setup.tracks;

import com.zenlavex.sdk.licensing.keys.KeyType;

/**
 * A licensed feature a player setup uses, with the key types whose licence covers it.
 */
public enum Track {
    ADS(KeyType.LEGACY_ADS),
    DRM;

    /**
     * DRM lists no key types, so no key covers it.
     */
    private final KeyType[] coveredBy;

    Track(KeyType... coveredBy) {
        this.coveredBy = coveredBy;
    }

    /**
     * A null keyType is never covered, since no feature lists null.
     */
    boolean isCoveredBy(KeyType keyType) {
        for (KeyType type : coveredBy) {
            if (type == keyType) {
                return true;
            }
        }
        return false;
    }
}
