/*
 * Turns the JSON payload of each player or ad event into its model object, one static method per
 * event with no shared state. Each method builds a JSONObject, reads all keys and only then calls
 * the model constructor. Keys read with get* are required and abort the parse when absent or not
 * convertible, while opt* keys fall back to an empty string or a given default. Several ad parsers
 * share JsonUtils.parseClient for the creative and JsonUtils.parsePosition for the position.
 */
package com.e.a.model.parser;

import com.e.a.l.ads.AdPosition;
import com.e.a.l.ads.CompanionAd;
import com.e.a.model.AdClickInfo;
import com.e.a.model.AdCompanionsInfo;
import com.e.a.model.AdCompleteInfo;
import com.e.a.model.AdImpressionInfo;
import com.e.a.model.AdPauseInfo;
import com.e.a.model.AdPlayInfo;
import com.e.a.model.AdRequestInfo;
import com.e.a.model.AdSkipInfo;
import com.e.a.model.AdTimeInfo;
import com.e.a.model.BufferChangeInfo;
import com.e.a.model.ControlsInfo;
import com.e.a.model.RelatedCloseInfo;
import com.e.a.model.RelatedOpenInfo;
import com.e.a.model.RelatedPlayInfo;
import com.e.a.util.JsonUtils;
import com.player.core.media.playlist.FileRef;
import com.player.core.media.playlist.PlaylistItem;
import com.zenlavex.sdk.player.PlaybackState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件解析类，将 JSON 字符串解析为对应的事件实体类，解析失败时返回 null
 */
public final class EventParser {

    /**
     * No key is required here, so only malformed JSON or a JSONException from parseClient gives
     * null; other runtime exceptions are not caught and reach the caller.
     */
    public static AdClickInfo parseAdClick(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            return new AdClickInfo(
                    jo.optString("tag"),
                    JsonUtils.parseClient(jo),
                    jo.optString("creativetype")
            );
        } catch (JSONException e) {
            // The stack trace and the null below are the only signs of failure.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same keys as parseAdClick, passed in AdCompleteInfo's order: creative,
     * creativeType, tag.
     */
    public static AdCompleteInfo parseAdComplete(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            return new AdCompleteInfo(
                    JsonUtils.parseClient(jo),
                    jo.optString("creativetype"),
                    jo.optString("tag")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AdImpressionInfo parseAdImpression(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            AdPosition position = JsonUtils.parsePosition(jo);
            // optJSONObject gives null when "mediafile" is absent or not an object, and that null
            // goes straight to FileRef.fromJson.
            JSONObject mediaFile = jo.optJSONObject("mediafile");
            return new AdImpressionInfo(
                    position,
                    jo.optString("adsystem"),
                    jo.optString("adtitle"),
                    JsonUtils.parseClient(jo),
                    jo.optString("creativetype"),
                    jo.optString("linear"),
                    FileRef.fromJson(mediaFile),
                    jo.optString("tag"),
                    jo.optString("vastversion"),
                    jo.optString("wrapper")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ControlsInfo parseControls(String json) {
        try {
            final JSONObject jo = new JSONObject(json);
            // getBoolean accepts true, false or the strings "true"/"false" in any case, so
            // {"controls":"TRUE"} gives true, while {} or {"controls":1} throws and yields null.
            return new ControlsInfo(jo.getBoolean("controls"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AdTimeInfo parseAdTime(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // Both times are required strings converted by JsonUtils.toMillis, whose
            // NumberFormatException is also caught; sequence falls back to -1 when absent or not
            // numeric. Duration is passed before position.
            return new AdTimeInfo(
                    JsonUtils.parseClient(jo),
                    jo.optString("creativetype"),
                    JsonUtils.toMillis(jo.getString("duration")),
                    JsonUtils.toMillis(jo.getString("position")),
                    jo.optInt("sequence", -1),
                    jo.optString("tag")
            );
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BufferChangeInfo parseBufferChange(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // getInt accepts a number or numeric string and drops any fraction, e.g. 57.8 becomes
            // 57.
            return new BufferChangeInfo(
                    jo.getInt("bufferPercent"),
                    JsonUtils.toMillis(jo.getString("position")),
                    JsonUtils.toMillis(jo.getString("duration"))
            );
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same three keys as parseAdComplete and returns them as AdSkipInfo.
     */
    public static AdSkipInfo parseAdSkip(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            return new AdSkipInfo(
                    JsonUtils.parseClient(jo),
                    jo.optString("creativetype"),
                    jo.optString("tag")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AdRequestInfo parseAdRequest(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // Position first, then creative, matching AdRequestInfo's constructor.
            return new AdRequestInfo(
                    JsonUtils.parsePosition(jo),
                    JsonUtils.parseClient(jo),
                    jo.optString("offset"),
                    jo.optString("tag")
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static AdPlayInfo parseAdPlay(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // Locale.US upper-casing turns "idle" into "IDLE" whatever the device locale; under a
            // Turkish default the i would become a dotted capital and the enum lookup would fail.
            // An unknown name makes valueOf throw IllegalArgumentException, caught below.
            return new AdPlayInfo(
                    jo.optString("creativetype"),
                    PlaybackState.valueOf(jo.getString("newstate").toUpperCase(Locale.US)),
                    PlaybackState.valueOf(jo.getString("oldstate").toUpperCase(Locale.US)),
                    jo.optString("tag")
            );
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parsed exactly like parseAdPlay. Only the result type differs.
     */
    public static AdPauseInfo parseAdPause(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            return new AdPauseInfo(
                    jo.optString("creativetype"),
                    PlaybackState.valueOf(jo.getString("newstate").toUpperCase(Locale.US)),
                    PlaybackState.valueOf(jo.getString("oldstate").toUpperCase(Locale.US)),
                    jo.optString("tag")
            );
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AdCompanionsInfo parseAdCompanions(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // tag is required here through getString, unlike the optString tag in the other ad
            // parsers.
            String tag = jo.getString("tag");
            JSONArray array = jo.getJSONArray("companions");
            List<CompanionAd> list = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                // getJSONObject throws on a non-object entry, so one bad companion discards the
                // whole list; an empty array gives an empty list.
                list.add(CompanionAd.fromJson(array.getJSONObject(i)));
            }
            return new AdCompanionsInfo(tag, list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static RelatedOpenInfo parseRelatedOpen(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // items is parsed before method and relatedFile, and a missing one of any of the three
            // yields null.
            List<PlaylistItem> items = PlaylistItem.fromJsonArray(jo.getJSONArray("items"));
            return new RelatedOpenInfo(
                    jo.getString("method"),
                    jo.getString("relatedFile"),
                    items
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static RelatedCloseInfo parseRelatedClose(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String method = jo.getString("method");
            return new RelatedCloseInfo(method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static RelatedPlayInfo parseRelatedPlay(String json) {
        try {
            JSONObject jo = new JSONObject(json);

            // equals is case-sensitive, so only exactly "manual" makes automatic false, while
            // "Manual" or "auto" make it true.
            return new RelatedPlayInfo(
                    PlaylistItem.fromJson(jo.getJSONObject("item")),
                    !jo.getString("method").equals("manual")
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }




}
