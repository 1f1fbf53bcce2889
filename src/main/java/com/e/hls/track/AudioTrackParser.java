/*
 * Holds one audio track's name, language, group id, default flag and auto-select flag, and
 * converts between JSON and this form. parseTracks reads the "tracks" array of a wrapping object
 * and builds one instance per entry. toJson writes the same lowercase keys that parseTracks reads,
 * so its objects placed in a "tracks" array parse back to equal values.
 */
package com.e.hls.track;

import com.e.a.util.JsonConvertible;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频轨道数据解析
 */
public class AudioTrackParser implements JsonConvertible {
    private String name;
    private String language;
    private boolean autoSelect;
    private String groupId;
    private boolean defaultTrack;

    public AudioTrackParser() {
    }

    public AudioTrackParser(String name, String language, String groupId, boolean defaultTrack, boolean autoSelect) {
        this.name = name;
        this.language = language;
        this.groupId = groupId;
        this.defaultTrack = defaultTrack;
        this.autoSelect = autoSelect;
    }


    /**
     * json must be non-null. A missing or non-array "tracks" gives an empty list, never null; an
     * entry that is not an object is printed and skipped.
     */
    public static List<AudioTrackParser> parseTracks(JSONObject json) {
        List<AudioTrackParser> tracks = new ArrayList<>();
        JSONArray jsonTracks = json.optJSONArray("tracks");
        if (jsonTracks != null) {
            for (int i = 0; i < jsonTracks.length(); i++) {
                try {
                    JSONObject jsonTrack = jsonTracks.getJSONObject(i);

                    // optString without a fallback returns "" for an absent key, so missing
                    // strings become empty rather than null.
                    String name = jsonTrack.optString("name");
                    String language = jsonTrack.optString("language");
                    String groupId = jsonTrack.optString("groupid");
                    // Absent or unreadable flags default to false.
                    boolean defaultTrack = jsonTrack.optBoolean("defaulttrack", false);
                    boolean autoselect = jsonTrack.optBoolean("autoselect", false);
                    tracks.add(new AudioTrackParser(name, language, groupId, defaultTrack, autoselect));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return tracks;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // putOpt skips null strings, so a default-constructed track writes only the two
            // boolean flags.
            json.putOpt("name", name);
            json.putOpt("language", language);
            json.putOpt("groupid", groupId);
            json.putOpt("defaulttrack", defaultTrack);
            json.putOpt("autoselect", autoSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
