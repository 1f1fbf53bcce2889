/*
 * Holds one ad break: an offset string, the ad source to play and a linear or nonlinear cue type.
 * fromJson accepts the source either nested under "ad" or inline in the cue object. The copy
 * constructor and copyAll deep-copy sources, so copied schedules share no AdSource with the
 * original.
 */
package com.e.a.l.ads;

import com.e.a.util.JsonConvertible;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCue implements JsonConvertible {
    private static final CueType defaultType = CueType.LINEAR;
    private AdSource ad;
    private String offset;
    private CueType type;

    public AdCue() {
        this(null, null, defaultType);
    }

    /**
     * Deep-copies the ad source. A null ad, left by a source that failed to parse, stays null.
     */
    public AdCue(AdCue other) {
        this(other.offset, other.ad != null ? new AdSource(other.ad) : null, other.type);
    }

    public AdCue(String offset, AdSource ad, CueType type) {
        this.offset = offset;
        this.ad = ad;
        this.type = type;
    }

    public static AdCue fromJson(JSONObject json) throws JSONException {
        // offset is required: a missing value throws JSONException to the caller, which in
        // Ad.fromJson stops schedule parsing.
        String offset = json.getString("offset");
        String jsonType = json.optString("type", null);
        // Type names are case-insensitive and default to LINEAR when absent; "nonlinear" maps to
        // NONLINEAR.
        CueType type = jsonType != null ? CueType.valueOf(jsonType.toUpperCase(Locale.US)) : defaultType;

        // Without an "ad" key, the cue object itself is read as the source, so "source" and "tag"
        // may sit beside "offset".
        JSONObject jsonAdSource = json.has("ad") ? json.getJSONObject("ad") : json;
        AdSource ad = AdSource.fromJson(jsonAdSource);

        return new AdCue(offset, ad, type);
    }

    public static List<AdCue> copyAll(List<AdCue> source) {
        // A null list stays null rather than becoming empty.
        if (source == null) {
            return null;
        }

        List<AdCue> list = new ArrayList<AdCue>();
        for (AdCue adCue : source) {
            list.add(new AdCue(adCue));
        }

        return list;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            // org.json drops a key put with a null value, so a cue without a source writes no "ad"
            // key.
            json.put("ad", ad != null ? ad.toJson() : null);
            json.put("type", type.toString().toLowerCase(Locale.US));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getOffset() {
        return offset;
    }

    public AdSource getAd() {
        return ad;
    }
}
