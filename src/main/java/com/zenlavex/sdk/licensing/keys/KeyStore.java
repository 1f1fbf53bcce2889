package com.zenlavex.sdk.licensing.keys;

import android.content.Context;

/**
 * Keeps the expiry of each key type the page has reported.
 */
public final class KeyStore {

    /**
     * Keyed by the constant's name, so renaming a KeyType loses its stored expiry.
     */
    public static void store(Context context, KeyType type, long expiry) {
        context.getSharedPreferences("KeyStore", Context.MODE_PRIVATE).edit()
                .putLong(type.name(), expiry).apply();
    }
}
