package com.video.player.analytics;

import com.e.a.util.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics values the page receives: as "analytics" in the setup config and as the global
 * analyticsValues of the player page. AnalyticsFactory.create(Context) fills it.
 */
public final class Analytics implements JsonConvertible {
    private final String sdkVersion;
    private final String appId;
    private final String deviceModel;
    private final String osVersion;

    public Analytics(String sdkVersion, String appId, String deviceModel, String osVersion) {
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a missing field is left out of the JSON instead of
            // being written as null.
            json.putOpt("sdkversion", sdkVersion);
            json.putOpt("appid", appId);
            json.putOpt("device", deviceModel);
            json.putOpt("osversion", osVersion);
        } catch (JSONException e) {
            // On failure, the object is returned with whatever keys were put before the error.
            e.printStackTrace();
        }
        return json;
    }
}
