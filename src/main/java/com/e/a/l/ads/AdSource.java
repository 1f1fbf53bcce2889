/*
 * Names an ad provider and the list of tag strings for one cue. fromJson reads "source" and a
 * "tag" that may be a single string or an array, and returns null on a missing key or an unknown
 * provider. toJson writes a single tag back as a string and any other count as an array, so both
 * forms round-trip.
 */
package com.e.a.l.ads;

import com.e.a.util.JsonConvertible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSource implements JsonConvertible {
    private AdProvider provider;
    private List<String> tags;

    public AdSource() {
    }

    /**
     * Builds a new list for the copy, so later changes to either list leave the other alone; the
     * strings themselves are shared.
     */
    public AdSource(AdSource other) {
        provider = other.provider;
        List<String> otherTags = other.tags;
        List<String> tags = new ArrayList<String>(otherTags.size());
        for (String tag : otherTags) {
            tags.add(tag);
        }
        this.tags = tags;
    }

    public AdSource(AdProvider provider, String... tags) {
        this.provider = provider;

        List<String> tagList = new ArrayList<String>();
        // Tags keep their argument order; passing no tags gives an empty list.
        Collections.addAll(tagList, tags);
        this.tags = tagList;
    }

    public static AdSource fromJson(JSONObject json) {
        try {
            String jsonClientName = json.getString("source");
            // Uses the same case-insensitive mapping as Ad.fromJson, so both "googima" and "ima"
            // give IMA.
            AdProvider provider = AdProvider.valueOf(jsonClientName.toUpperCase(Locale.US).equals("GOOGIMA")
                    ? "IMA" : jsonClientName.toUpperCase(Locale.US));
            JSONArray jsonTags = json.optJSONArray("tag");

            // optJSONArray returns null when "tag" is a string, which sends it to the single-tag
            // branch; a missing "tag" then throws there and yields null.
            if (jsonTags != null) {
                List<String> tags = new ArrayList<String>();

                for (int t = 0; t < jsonTags.length(); t++) {
                    tags.add(jsonTags.getString(t));
                }
                return new AdSource(provider, tags.toArray(new String[tags.size()]));
            } else {
                String tag = json.getString("tag");
                return new AdSource(provider, tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("source", provider.toString().toLowerCase(Locale.US));
            // An empty tag list is written as an empty array, as fromJson read it.
            if (tags.size() != 1) {
                JSONArray jsonTags = new JSONArray();
                for (String s : tags) {
                    jsonTags.put(s);
                }
                json.put("tag", jsonTags);
            } else {
                json.put("tag", tags.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public AdProvider getProvider() {
        return provider;
    }

    public List<String> getTags() {
        return tags;
    }
}
