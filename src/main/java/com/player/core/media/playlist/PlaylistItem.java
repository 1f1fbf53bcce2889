/*
 * Models one playlist entry and converts it to and from JSON, with helpers that parse a whole
 * playlist feed. parsePlaylist accepts either an object holding a "playlist" array or a bare
 * array, and passes the array to fromJsonArray, which calls fromJson for each entry. fromJson
 * hands sources, tracks and ad cues to their own parsers. The copy constructor and copyList put
 * headers into new maps and sources into new lists, while mediaExtras stays shared. toJson writes
 * the keys that fromJson reads, with ad cues under "adschedule".
 */
package com.player.core.media.playlist;

import com.e.a.util.JsonUtils;
import com.e.a.util.JsonConvertible;
import com.e.a.l.ads.AdCue;
import com.e.hls.text.CaptionParser;
import com.e.drm.callback.MediaExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single item in a Playlist.
 * <p/>
 * ### Properties
 * * _sources_: Video stream locations that represent the content, and how to play them.
 * * _description_: Description text.
 * * _image_: Image (url or path) for the item.
 * * _mediaid_: ID for the media file.
 * * _tracks_: Caption tracks to use for the file.
 * * _schedule_: Ad cues for the item playback.
 */

public class PlaylistItem implements JsonConvertible {

    private String title;
    private String description;
    private String file;
    private String image;
    private String mediaId;
    private List<Source> sources;
    private List<CaptionParser> tracks;
    private List<AdCue> adSchedule;
    /**
     * Only the copy constructor sets this. The field constructor and fromJson leave it null, and
     * toJson does not write it.
     */
    private MediaExtras mediaExtras;
    /**
     * Maps header name to value. It is null when the JSON had no "httpheaders" key, and an empty
     * map when that key held an empty object.
     */
    private Map<String, String> httpHeaders;

    public PlaylistItem() {

    }

    /**
     * Strings are shared as they are and sources are copied through Source.copyList. Headers go
     * into a fresh map, so putting into one item's map does not change the other's.
     */
    public PlaylistItem(PlaylistItem copy) {
        this.title = copy.title;
        this.description = copy.description;
        this.file = copy.file;
        this.image = copy.image;
        this.mediaId = copy.mediaId;

        sources = Source.copyList(copy.sources);
        tracks = CaptionParser.copyList(copy.tracks);
        adSchedule = AdCue.copyAll(copy.adSchedule);

        // Assigned by reference, so both items share one instance.
        mediaExtras = copy.getMediaExtras();

        // Copy httpHeaders into a new map
        Map<String, String> copyHeaders = null;
        // A null header map stays null rather than becoming empty.
        if(copy.getHttpHeaders() != null) {
            copyHeaders = new HashMap<>();
            for(Map.Entry<String, String> entry : copy.getHttpHeaders().entrySet()) {
                copyHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        httpHeaders = copyHeaders;

        mediaExtras = copy.mediaExtras;
    }

    /**
     * Keeps the given lists and map themselves without copying, so later changes by the caller
     * show through. mediaExtras stays null.
     */
    public PlaylistItem(String title, String description, String file, String image, String mediaId, List<Source> sources, List<CaptionParser> captionParsers, List<AdCue> adSchedule, Map<String, String> httpHeaders) {
        this.title = title;
        this.description = description;
        this.file = file;
        this.image = image;
        this.mediaId = mediaId;
        this.sources = sources;
        this.tracks = captionParsers;
        this.adSchedule = adSchedule;
        this.httpHeaders = httpHeaders;
    }

    /**
     * Missing string keys become null instead of empty strings.
     */
    public static PlaylistItem fromJson(JSONObject jsonItem) throws JSONException {
        String title = jsonItem.optString("title", null);
        String description = jsonItem.optString("description", null);
        String file = jsonItem.optString("file", null);
        String image = jsonItem.optString("image", null);
        String mediaId = jsonItem.optString("mediaid", null);

        // Parse Sources
        List<Source> sources = null;
        // A present "sources" or "tracks" key that is not an array makes getJSONArray throw, and
        // the whole item fails. Source.fromJson also requires "file", so a single source without
        // it fails the item.
        if (jsonItem.has("sources")) {
            sources = new ArrayList<>();
            JSONArray sourcesJson = jsonItem.getJSONArray("sources");
            for (int i = 0; i < sourcesJson.length(); i++) {
                sources.add(Source.fromJson(sourcesJson.getJSONObject(i)));
            }
        }

        // Parse captions/tracks
        List<CaptionParser> tracks = null;
        if (jsonItem.has("tracks")) {
            tracks = new ArrayList<>();
            JSONArray trackJson = jsonItem.getJSONArray("tracks");
            for (int i = 0; i < trackJson.length(); i++) {
                tracks.add(CaptionParser.fromJson(trackJson.getJSONObject(i)));
            }
        }

        // Parse adSchedule
        List<AdCue> adSchedule = null;
        // Cues may sit under "adschedule" or "schedule", either as an array or as an object whose
        // values are cues, and "adschedule" wins for each form separately. For example,
        // {"adschedule":[c1],"schedule":{"pre":c2}} yields [c1, c2], with array cues first. A key
        // holding neither form leaves an empty list, not null.
        if (jsonItem.has("adschedule") || jsonItem.has("schedule")) {
            adSchedule = new ArrayList<>();

            JSONArray adScheduleJson = jsonItem.optJSONArray("adschedule");
            if (adScheduleJson == null) {
                adScheduleJson = jsonItem.optJSONArray("schedule");
            }

            JSONObject adScheduleJsonMap = jsonItem.optJSONObject("adschedule");
            if (adScheduleJsonMap == null) {
                adScheduleJsonMap = jsonItem.optJSONObject("schedule");
            }

            if (adScheduleJson != null) {
                for (int i = 0; i < adScheduleJson.length(); i++) {
                    adSchedule.add(AdCue.fromJson(adScheduleJson.getJSONObject(i)));
                }
            }

            if (adScheduleJsonMap != null) {
                Iterator<String> schedKeys = adScheduleJsonMap.keys();
                while (schedKeys.hasNext()) {
                    adSchedule.add(AdCue.fromJson(adScheduleJsonMap.getJSONObject(schedKeys.next())));
                }
            }
        }

        // Parse the httpheaders
        Map<String, String> httpHeaders = null;
        // A non-object "httpheaders" throws, which fails the item.
        if(jsonItem.has("httpheaders")) {
            httpHeaders = new HashMap<>();
            JSONObject headers = jsonItem.getJSONObject("httpheaders");
            Iterator<String> headerKeys = headers.keys();
            while(headerKeys.hasNext()) {
                String key = headerKeys.next();
                httpHeaders.put(key, headers.getString(key));
            }
        }

        return new PlaylistItem(title, description, file, image, mediaId, sources, tracks, adSchedule, httpHeaders);
    }

    /**
     * Entries that are not objects or that fail to parse are logged and skipped. The result can
     * therefore be shorter than the array, but it never holds nulls.
     */
    public static List<PlaylistItem> fromJsonArray(JSONArray jsonPlaylist) {
        List<PlaylistItem> playlist = new ArrayList<>();

        for (int i = 0; i < jsonPlaylist.length(); i++) {
            try {
                playlist.add(PlaylistItem.fromJson(jsonPlaylist.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return playlist;
    }

    /**
     * Always returns a list, which is empty when no playlist array could be read.
     */
    public static List<PlaylistItem> parsePlaylist(String jsonFeed) {
        JSONArray playlistJson = null;
        JSONObject playlistJsonObj = null;
        try {
            // When the feed is an object without a "playlist" key, playlistJsonObj is still set.
            // The bare-array fallback below is then skipped and an empty list is returned.
            playlistJsonObj = new JSONObject(jsonFeed);
            playlistJson = playlistJsonObj.getJSONArray("playlist");
        } catch (JSONException e) { /* Sad times, but not critical...*/ }

        // If playlistJsonObj is NULL, this was not an object
        if (playlistJsonObj == null) {
            try {
                // Reached only when the feed did not parse as an object, for example "[{...}]". A
                // feed that is neither leaves playlistJson null.
                playlistJson = new JSONArray(jsonFeed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // No playlist array could be read
        if (playlistJson == null) {
            return new ArrayList<>();
        }

        return PlaylistItem.fromJsonArray(playlistJson);
    }

    /**
     * A null list gives null, not an empty list. Each item goes through the copy constructor.
     */
    public static List<PlaylistItem> copyList(List<PlaylistItem> other) {
        if (other == null) return null;

        List<PlaylistItem> copy = new ArrayList<>();
        for (PlaylistItem item : other) {
            copy.add(new PlaylistItem(item));
        }

        return copy;
    }

    @Override
    public JSONObject toJson() {
        // putOpt does nothing for null values, so fields that are not set are left out rather than
        // written as JSON null.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("description", description);
            json.putOpt("file", file);
            json.putOpt("image", image);
            json.putOpt("mediaid", mediaId);
            json.putOpt("sources", JsonUtils.toJsonArray(sources));
            json.putOpt("tracks", JsonUtils.toJsonArray(tracks));
            json.putOpt("adschedule", JsonUtils.toJsonArray(adSchedule));

            // In org.json, put with a null value removes the key, so "httpheaders" is absent when
            // there are no headers.
            if(httpHeaders != null)
                json.put("httpheaders", new JSONObject(httpHeaders));
            else
                json.put("httpheaders", null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void setImage(String posterImage) {
        this.image = posterImage;
    }

    public void setAdSchedule(List<AdCue> adSchedule) {
        this.adSchedule = adSchedule;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        return image;
    }

    /**
     * When the list is null, each call returns a new empty list, so anything added to it is not
     * kept in the item.
     */
    public List<Source> getSources() {
        return sources != null ? sources : new ArrayList<Source>();
    }

    /**
     * Behaves the same way as getSources.
     */
    public List<CaptionParser> getTracks() {
        return tracks != null ? tracks : new ArrayList<CaptionParser>();
    }

    /**
     * Unlike the two list getters, this returns null when no schedule was parsed or set.
     */
    public List<AdCue> getAdSchedule() {
        return adSchedule;
    }

    public MediaExtras getMediaExtras() {
        return mediaExtras;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }
}
