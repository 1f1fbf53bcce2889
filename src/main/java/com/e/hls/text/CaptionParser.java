/*
 * Holds one text track's file, kind, label and default flag, and converts it to and from JSON.
 * fromJson reads a single object; fromJsonArray builds a list and skips entries that fail to
 * parse; fromJsonString accepts either an object wrapping a "tracks" array or a bare array. toJson
 * writes the kind in lowercase and the file under "file", so fromJson can read its output back.
 * getKind reports CAPTIONS whenever no kind was set.
 */
package com.e.hls.text;

import com.e.a.util.JsonConvertible;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptionParser implements JsonConvertible {
    public static final TrackKind DEFAULT_KIND = TrackKind.CAPTIONS;

    private String file;
    private TrackKind kind;
    private String label;
    /**
     * Boxed so it can be null when set through the constructor; toJson's putOpt then leaves
     * "default" out.
     */
    private Boolean isDefault;

    public CaptionParser() {
    }

    /*
     * Copy constructor
     */
    public CaptionParser(CaptionParser other) {
        // Copies field values only; strings, the enum and Boolean are immutable, so the copy
        // shares nothing that can change.
        this(other.file, other.kind, other.label, other.isDefault);
    }

    /*
     * Constructor with all properties
     */
    public CaptionParser(String file, TrackKind kind, String label, Boolean isDefault) {
        this.file = file;
        this.kind = kind;
        this.label = label;
        this.isDefault = isDefault;
    }

    /*
     * Parse captions from JSON
     */
    public static CaptionParser fromJson(JSONObject json) throws JSONException {
        String file, label;
        TrackKind kind;
        boolean isDefault = false;

        // "id" wins over "file"; optString with a null fallback yields null when the key is
        // absent.
        file = json.optString("id", null);
        if (file == null) {
            file = json.optString("file", null);
        }
        // parsing track kind (always supposed to be lowercase); an unknown kind fails like bad JSON
        try {
            kind = json.has("kind") ? TrackKind
                    .valueOf(json.getString("kind").toUpperCase(Locale.US)) : null;
        } catch (IllegalArgumentException e) {
            // In fromJsonArray such an entry is dropped rather than failing the whole list.
            throw new JSONException(e.getMessage());
        }
        // track label is "label" in json, falling back to "name"
        label = json.optString("label", json.optString("name", null));
        isDefault = json.optBoolean("default", false);


        return new CaptionParser(file, kind, label, isDefault);
    }

    /**
     * Null input gives null, not an empty list; elements must be non-null because the copy
     * constructor reads their fields.
     */
    public static List<CaptionParser> copyList(List<CaptionParser> captions) {
        List<CaptionParser> copy = null;
        if (captions != null) {
            copy = new ArrayList<>();
            for (CaptionParser caption : captions) {
                copy.add(new CaptionParser(caption));
            }
        }
        return copy;
    }

    /**
     * Null input gives null; an entry that is not an object or fails fromJson is printed and
     * dropped, so the result can be shorter than the array.
     */
    public static List<CaptionParser> fromJsonArray(JSONArray json) {
        List<CaptionParser> captions = null;
        if (json != null) {
            captions = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                try {
                    captions.add(fromJson(json.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return captions;
    }

    /**
     * Tries an object first; only when that parse fails is the text read as a bare array. An
     * object without a "tracks" array leaves json null, so the result is null.
     */
    public static List<CaptionParser> fromJsonString(String valueOf) {
        JSONArray json = null;
        JSONObject tmp = null;
        try {
            tmp = new JSONObject(valueOf);
            json = tmp.optJSONArray("tracks");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (tmp == null) {
            try {
                json = new JSONArray(valueOf);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fromJsonArray(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.putOpt("file", file);
            // Written lowercase, as fromJson and the page expect.
            json.putOpt("kind", kind != null ? kind.name().toLowerCase(Locale.US) : null);
            // The label goes under both keys; fromJson reads "label" first and "name" only as
            // fallback.
            json.putOpt("name", label);
            json.putOpt("label", label);
            json.putOpt("default", isDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void setKind(TrackKind kind) {
        this.kind = kind;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getFile() {
        return file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The kind of text track this is.
     */
    public TrackKind getKind() {
        return kind != null ? kind : DEFAULT_KIND;
    }

    /**
     * The label for the track.
     */
    public String getLabel() {
        return label;
    }
}
