/*
 * Builds ad configurations from JSON and writes them back. fromJson reads the shared display
 * fields, then picks a subclass: a tag string gives a TagAd, and a list or map of cues gives a
 * ScheduledAd. When "client" is absent, the provider may come from the first cue. Subclasses
 * extend toJson by adding their own "schedule" value to the base object, and copy() goes through
 * copy constructors that reuse this class's one. The text and skip setters all refuse IMA ads by
 * throwing AdException.
 */
package com.e.a.l.ads;

import com.e.a.util.JsonConvertible;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Ad implements JsonConvertible {
    private String adMessage;
    /**
     * -1 means no skip offset, and toJson omits the key while it holds -1.
     */
    private int skipOffset = -1;
    private String cueText;
    private String skipText;
    private String skipMessage;
    private AdProvider provider;
    /**
     * Each new ad gets its own settings object; the copy constructor shares that same instance
     * with the source ad instead of creating another.
     */
    private ImaSdkSettings tracker;

    public Ad(AdProvider provider) {
        this.provider = provider;
        this.tracker = new ImaSdkSettings();
    }

    /**
     * Copies only the base fields; subclasses call it first and then copy their own state.
     */
    public Ad(Ad ad) {
        this.adMessage = ad.adMessage;
        this.skipOffset = ad.skipOffset;
        this.cueText = ad.cueText;
        this.skipText = ad.skipText;
        this.skipMessage = ad.skipMessage;
        this.provider = ad.provider;
        this.tracker = ad.tracker;
    }

    public static Ad fromJson(JSONObject json) {
        String tag = json.optString("tag", null);
        String adMessage = json.optString("admessage", null);
        // A missing or non-numeric skipoffset becomes -1 and then null, so no setter runs for it;
        // an explicit -1 is treated the same way.
        Integer skipOffset = json.optInt("skipoffset", -1);
        skipOffset = skipOffset == -1 ? null : skipOffset;
        String cueText = json.optString("cuetext", null);
        String skipText = json.optString("skiptext", null);
        String skipMessage = json.optString("skipmessage", null);
        String jsonClientName = json.optString("client", null);
        // Client names are matched case-insensitively, and "googima" maps to IMA: it becomes
        // "GOOGIMA", then "IMA", then AdProvider.IMA, while "vast" becomes VAST.
        AdProvider provider = jsonClientName != null ?
                AdProvider.valueOf(jsonClientName.toUpperCase(Locale.US).equals("GOOGIMA")
                        ? "IMA" : jsonClientName.toUpperCase(Locale.US))
                : null;

        List<AdCue> schedule = null;
        try {
            // A string schedule replaces any "tag" value; an array or an object is parsed into
            // cues instead.
            if (json.has("schedule")) {
                // A string schedule is used as the tag
                if (json.get("schedule") instanceof String) {
                    tag = json.getString("schedule");
                } else {
                    schedule = new ArrayList<AdCue>();
                    JSONArray jsonSchedule = json.optJSONArray("schedule");
                    if (jsonSchedule != null) {
                        // Array of cues
                        for (int index = 0; index < jsonSchedule.length(); index++) {
                            schedule.add(AdCue.fromJson(jsonSchedule.getJSONObject(index)));
                        }
                    } else {
                        // Object of cues keyed by name
                        JSONObject jsonCues = json.optJSONObject("schedule");
                        if (jsonCues != null) {
                            Iterator<String> keys = jsonCues.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Only the values are kept as cues; the key names themselves are
                                // dropped.
                                schedule.add(AdCue.fromJson(jsonCues.getJSONObject(key)));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed cue ends parsing here; cues already added stay in the schedule and the
            // ad is built from that partial list.
            e.printStackTrace();
        }

        // Pull the client name from the schedule if necessary
        if (provider == null && schedule != null && schedule.size() > 0 && schedule.get(0).getAd() != null && schedule.get(0).getAd().getProvider() != null) {
            provider = schedule.get(0).getAd().getProvider();
        }

        //Set up the Ad config object
        Ad ad;
        if (provider != null) {
            // A tag takes priority, so input with both a "tag" key and a cue array yields a TagAd.
            if (tag != null) {
                ad = new TagAd(provider, tag);
            } else if (schedule != null) {
                ad = new ScheduledAd(provider, schedule);
            } else {
                // Not enough info to instantiate an Ad
                return null;
            }
        } else {
            // Not enough info to instantiate an Ad
            return null;
        }

        // For IMA ads each of these setters throws; the catch still returns the ad, and the
        // setters after the one that threw are not run.
        try {
            if (adMessage != null) {
                ad.setAdMessage(adMessage);
            }

            if (cueText != null) {
                ad.setCueText(cueText);
            }

            if (skipMessage != null) {
                ad.setSkipMessage(skipMessage);
            }

            if (skipText != null) {
                ad.setSkipText(skipText);
            }

            if (skipOffset != null) {
                ad.setSkipOffset(skipOffset);
            }
        } catch (AdException e) {
            e.printStackTrace();
        }

        return ad;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The provider is written in lower case, which fromJson accepts back through its
            // upper-casing.
            json.putOpt("client", provider.toString().toLowerCase(Locale.US));
            json.putOpt("admessage", adMessage);

            if (skipOffset != -1) {
                json.putOpt("skipoffset", skipOffset);
            }

            json.putOpt("cuetext", cueText);
            json.putOpt("skiptext", skipText);
            json.putOpt("skipmessage", skipMessage);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * Each subclass returns a new instance built by its own copy constructor.
     */
    public abstract Ad copy();

    /**
     * Sets the skip offset. Not supported for IMA ads.
     *
     * @param offsetInSeconds The skip offset.
     */
    public void setSkipOffset(int offsetInSeconds) {
        if (provider == AdProvider.IMA) {
            throw new AdException("Setting the Skip Offset is not supported for Google IMA Ads!");
        }
        this.skipOffset = offsetInSeconds;
    }

    /**
     * Sets the skip text. Not supported for IMA ads.
     *
     * @param skipMessage The text to show.
     */
    public void setSkipText(String skipMessage) {
        if (provider == AdProvider.IMA) {
            throw new AdException("Setting the Skip Text is not supported for Google IMA Ads!");
        }
        this.skipText = skipMessage;
    }

    /**
     * Sets the skip message. Not supported for IMA ads.
     *
     * @param skipMessage The message to show.
     */
    public void setSkipMessage(String skipMessage) {
        if (provider == AdProvider.IMA) {
            throw new AdException("Setting the Skip Message is not supported for Google IMA Ads!");
        }
        this.skipMessage = skipMessage;
    }

    /**
     * Sets the ad message. Not supported for IMA ads.
     *
     * @param message The message to show.
     */
    public void setAdMessage(String message) {
        if (provider == AdProvider.IMA) {
            throw new AdException("Setting the Ad Message is not supported for Google IMA Ads!");
        }
        this.adMessage = message;
    }

    public AdProvider getProvider() {
        return provider;
    }

    /**
     * Sets the cue text. Not supported for IMA ads.
     *
     * @param message The text to show.
     */
    public void setCueText(String message) {
        if (provider == AdProvider.IMA) {
            throw new AdException("Setting the Cue Text is not supported for Google IMA Ads!");
        }
        this.cueText = message;
    }

    public ImaSdkSettings getTracker() {
        return tracker;
    }
}
