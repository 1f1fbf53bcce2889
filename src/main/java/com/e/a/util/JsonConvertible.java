/*
 * Contract for objects that serialize themselves to a JSONObject, as consumed by
 * JsonUtils.toJsonArray.
 */
package com.e.a.util;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson();
}
