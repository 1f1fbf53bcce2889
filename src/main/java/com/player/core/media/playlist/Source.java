/*
 * Describes one playable location of a playlist item, with its file, label, default flag, format
 * and optional request headers, and reads and writes it as JSON. fromJson takes the format from an
 * explicit "type" key, or else guesses it from the file extension through guessType. Both routes
 * end in typeFromName, which matches names against SourceType. The copy constructor gives each
 * source its own header map.
 */
package com.player.core.media.playlist;

import com.e.a.util.JsonConvertible;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Source implements JsonConvertible{

    private String file;
    private String label;
    private boolean isDefault;
    /**
     * Null when the declared or guessed name matches no SourceType.
     */
    private SourceType type;
    private Map<String, String> httpHeaders;

    public Source() {
    }

    /**
     * Headers go into a new map so the copy can change them on its own; a null map stays null.
     */
    public Source(Source copy) {
        this.file = copy.file;
        this.label = copy.label;
        this.isDefault = copy.isDefault;
        this.type = copy.type;

        // Copy httpHeaders into a new map
        Map<String, String> copyHeaders = null;
        if(copy.getHttpHeaders() != null) {
            copyHeaders = new HashMap<>();
            for(Map.Entry<String, String> entry : copy.getHttpHeaders().entrySet()) {
                copyHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        this.httpHeaders = copyHeaders;
    }

    /**
     * Keeps the passed header map itself, without copying.
     */
    public Source(String file, String label, boolean isDefault, SourceType type, Map<String, String> httpHeaders) {
        this.file = file;
        this.label = label;
        this.isDefault = isDefault;
        this.type = type;
        this.httpHeaders = httpHeaders;
    }

    public static Source fromJsonString(String jsonString) throws JSONException {
        return Source.fromJson(new JSONObject(jsonString));
    }

    /**
     * getString makes "file" required, and its absence throws JSONException. A "type" is
     * upper-cased and looked up, and an unknown type gives a null type with no fallback to the
     * file. Guessing from the file happens only when "type" is absent.
     */
    public static Source fromJson(JSONObject jsonSource) throws JSONException {
        String file = jsonSource.getString("file");
        String label = jsonSource.optString("label" , null);
        boolean isDefault = jsonSource.optBoolean("default", false);
        SourceType sourceType = jsonSource.has("type") ? Source.typeFromName(jsonSource.getString("type").toUpperCase(Locale.US)) : guessType(file);

        // Parse the httpheaders
        Map<String, String> httpHeaders = null;
        if(jsonSource.has("httpheaders")) {
            httpHeaders = new HashMap<>();
            JSONObject headers = jsonSource.getJSONObject("httpheaders");
            Iterator<String> headerKeys = headers.keys();
            while(headerKeys.hasNext()) {
                String key = headerKeys.next();
                httpHeaders.put(key, headers.getString(key));
            }
        }

        return new Source(file, label, isDefault, sourceType, httpHeaders);
    }

    public static List<Source> copyList(List<Source> other) {
        if (other == null) return null;

        List<Source> sources = new ArrayList<>();
        for (Source source : other) {
            sources.add(new Source(source));
        }

        return sources;
    }

    /**
     * fileName must not be null, because split is called on it. Returns null when the pattern
     * finds no extension, as in "video" or ".mp4", where nothing precedes the dot.
     */
    public static SourceType guessType(String fileName) {
        // Takes the run of word characters after the last dot of the path, before any ? or #,
        // e.g. "a/b.m3u8?x=1.2" gives "m3u8" and so HLS.
        Pattern p = Pattern.compile(".+\\.([a-zA-Z0-9_]+)[\\?|#]?.*$");
        Matcher m = p.matcher(fileName.split("[?#]", 2)[0]);

        if (!m.find()) {
            return null;
        }

        // An extension that names no SourceType, such as "b.txt", also gives null through
        // typeFromName.
        return Source.typeFromName(m.group(1).toUpperCase());
    }

    /**
     * Matching is case-insensitive, and typeName must not be null. "m3u8" is caught before the
     * loop, so HLS is returned and the deprecated M3U8 constant never is.
     */
    public static SourceType typeFromName(String typeName) {
        if (typeName.equalsIgnoreCase("m3u8")) {
            return SourceType.HLS;
        }

        for (SourceType sourceType : SourceType.values()) {
            if (sourceType.name().equalsIgnoreCase(typeName)) {
                return sourceType;
            }
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("file", file);
            json.putOpt("label", label);
            // "default" is always written, even when false.
            json.put("default", isDefault);
            if (type != null) {
                // Written in lower case, for example "hls", which typeFromName reads back
                // case-insensitively.
                json.put("type", type.toString().toLowerCase(Locale.US));
            }

            // Write the headers, or null when there are none
            if(httpHeaders != null) {
                json.put("httpheaders", new JSONObject(httpHeaders));
            }
            else {
                // org.json removes a key put with null, so no "httpheaders" key appears.
                json.put("httpheaders", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getFile() {
        return file;
    }

    public SourceType getType() {
        return type;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }
}
