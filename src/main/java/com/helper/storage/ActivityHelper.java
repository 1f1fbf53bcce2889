/*
 * Wraps one private SharedPreferences file so that String values can be stored and read by key.
 */
package com.helper.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small String key/value store over the "com.shikotv24" SharedPreferences file.
 */
public class ActivityHelper {

    private static final String PREFS_NAME = "com.shikotv24";

    private final SharedPreferences preferences;

    public ActivityHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply writes to disk asynchronously, so this returns at once, yet a getString that
        // follows on the same preferences already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A key never written returns the empty default rather than null, so it cannot be told
        // apart from a stored empty value.
        return preferences.getString(key, "");
    }
}
