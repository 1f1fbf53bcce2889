/*
 * An ad that plays one tag. toJson writes the tag under "schedule" as a string, which Ad.fromJson
 * turns back into a TagAd.
 */
package com.e.a.l.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class TagAd extends Ad {
    private String tagUrl;

    public TagAd(AdProvider provider, String tag) {
        super(provider);
        this.tagUrl = tag;
    }

    public TagAd(TagAd other) {
        super(other);
        this.tagUrl = other.tagUrl;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        // Adds nothing when the base serialization failed and returned null.
        if (json != null) {
            try {
                json.putOpt("schedule", tagUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    @Override
    public Ad copy() {
        return new TagAd(this);
    }
}
