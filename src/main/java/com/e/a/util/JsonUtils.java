/*
 * Static helpers that read ad settings from JSON into enums and serialize lists of JsonConvertible
 * items. A missing or empty key falls back to a fixed default. A value that is present but matches
 * no enum constant makes valueOf throw IllegalArgumentException.
 */
package com.e.a.util;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.e.a.l.ads.AdPosition;
import com.e.a.l.ads.AdProvider;
import com.e.a.l.ads.ResourceType;

public final class JsonUtils {

    /**
     * Convenience conversion of seconds to milliseconds
     *
     * @param seconds seconds
     * @return milliseconds
     */
    public static long toMillis(String seconds) {
        // Fractions are allowed: "1.5" becomes 1500. The cast truncates, so "0.0005" becomes 0.
        // Null input throws NullPointerException and non-numeric input throws
        // NumberFormatException.
        return (long) (Float.valueOf(seconds) * 1000);
    }

    public static AdProvider parseClient(JSONObject json) {
        final String client = json.optString("client");
        if (client.isEmpty()) {
            return defaultClient;
        }
        // "googima" is rewritten to "ima" before upper-casing, so it resolves through valueOf as
        // "IMA"; any other text is only upper-cased.
        return AdProvider.valueOf(client.replace("googima", "ima").toUpperCase(Locale.US));
    }

    public static final AdProvider defaultClient = AdProvider.VAST;

    public static JSONArray toJsonArray(List<? extends JsonConvertible> list) {
        // A null list yields null rather than an empty array, and a null element throws when
        // toJson is called on it.
        if (list == null) {
            return null;
        }
        JSONArray value = new JSONArray();
        for (JsonConvertible item : list) {
            value.put(item.toJson());
        }
        return value;
    }

    public static AdPosition parsePosition(JSONObject json) {
        final String position = json.optString("adposition");
        if (position.isEmpty()) {
            return defaultPosition;
        }
        // Locale.US keeps the upper-casing stable under locales such as Turkish, where "i" would
        // otherwise not become "I".
        return AdPosition.valueOf(position.toUpperCase(Locale.US));
    }

    public static final AdPosition defaultPosition = AdPosition.UNKNOWN;

    public static ResourceType parseType(JSONObject json) {
        final String type = json.optString("type");
        if (type.isEmpty()) {
            return defaultType;
        }
        return ResourceType.valueOf(type.toUpperCase(Locale.US));
    }

    public static final ResourceType defaultType = ResourceType.HTML;
}
