package com.jwplayer.ima;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.media.sdk.api.AdInfo;
import com.zenlavex.sdk.player.PlayerCore;

/**
 * Proxy class for sending ad triggered ad events to the player
 */
public class PlayerEventSender {
    private String tag;

    /**
     * The player instance with which PlayerEventSender will
     * communicate.
     */
    public final PlayerCore player;
    private final VideoAdPlayer adPlayer;


    public PlayerEventSender(String tag, PlayerCore playerInstance, VideoAdPlayer adPlayer) {
        this.tag = tag;
        this.player = playerInstance;
        this.adPlayer = adPlayer;
        // A sender binds itself to the session at construction, so each new session needs a new
        // sender.
        adPlayer.eventSender = this;
    }

    public final JSONObject buildBaseParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("client", "googima");
        params.put("tag", tag);
        return params;
    }

    /**
     * Convenience method for sending the ad play event to the player
     * @param ad current ad
     */
    public final void sendAdPlay(AdInfo ad) {
        Map<String, String> stateParams = new HashMap<>();
        stateParams.put("oldstate", "IDLE");
        stateParams.put("newstate", "PLAYING");
        triggerEvent("jwplayer.events.JWPLAYER_AD_PLAY", ad, stateParams);
    }

    /**
     * General utility for sending any ad-related event to the player.
     * @param event event name
     * @param ad current ad
     * @param params extra params to accompany event data
     */
    final void triggerEvent(String event, AdInfo ad, Map<String, String> params) {
        // Assertions are usually disabled on Android, so a null ad surfaces as a
        // NullPointerException at ad.getContentType() instead.
        assert ad != null : " currentAd is null!";
        VideoProgressUpdate adProgress = adPlayer.getAdProgress();

        try {
            JSONObject message = buildBaseParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    message.put(e.getKey(), e.getValue());
                }
            }

            // Strips everything from the first slash onward. For example, "video/mp4" becomes
            // "video".
            message.put("creativetype", ad.getContentType().replaceAll("/.*", ""));
            message.put("linear", ad.isLinear() ? "linear" : "non-linear");
            message.put("adtitle", ad.getTitle());
            String position = "mid";
            // Pod index 0 means pre-roll and -1 means post-roll. Any other index is reported as
            // "mid".
            switch (ad.getAdPodInfo().getPodIndex()) {
                case 0:
                    position = "pre";
                    break;
                case -1:
                    position = "post";
                    break;
                default:
                    break;
            }

            message.put("adposition", position);
            message.put("position", adProgress.getCurrentTime());
            message.put("duration", adProgress.getDuration());
            message.put("sequence", ad.getAdPodInfo().getAdPosition());
            message.put("podCount", ad.getAdPodInfo().getTotalAds());
            message.put("adsystem", "JW Player");
            // The event name is inserted as raw JavaScript, not as a string literal, so it must be
            // a valid expression such as jwplayer.events.JWPLAYER_AD_PLAY.
            String eval = "playerInstance.trigger("
                    + event
                    + ", "
                    + message.toString()
                    + ");";
            player.runJs(eval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
