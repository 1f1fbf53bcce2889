/*
 * An ad driven by a list of AdCue breaks rather than one tag. toJson adds the cues under
 * "schedule", which Ad.fromJson reads back as cues, and copy() deep-copies every cue.
 */
package com.e.a.l.ads;

import com.e.a.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledAd extends Ad {
    private List<AdCue> schedule;

    public ScheduledAd(AdProvider provider, List<AdCue> schedule) {
        super(provider);
        // The list is kept by reference, so later edits by the caller show up here.
        this.schedule = schedule;
    }

    public ScheduledAd(ScheduledAd other) {
        super(other);
        this.schedule = AdCue.copyAll(other.schedule);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        // The base returns null after a JSON error, and then nothing is added.
        if (json != null) {
            try {
                json.putOpt("schedule", JsonUtils.toJsonArray(schedule));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    public List<AdCue> getSchedule() {
        return schedule;
    }

    @Override
    public Ad copy() {
        return new ScheduledAd(this);
    }
}
