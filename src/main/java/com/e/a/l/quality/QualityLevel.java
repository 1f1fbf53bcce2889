/*
 * Describes one playback quality by size, bitrate and label, with rank and index fields that
 * decide whether it counts as the automatic choice. Levels are built from JSON through
 * QualityLevelFactory and sort by bitrate, with automatic levels placed last. They are serialized
 * with the display label from toString.
 */
package com.e.a.l.quality;

import com.e.a.util.JsonConvertible;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with anything other than a
 * QualityLevel throws ClassCastException.
 */
public class QualityLevel implements JsonConvertible, Comparable {
    private int bitrate;
    private int height;
    private String label;
    private int rank;
    private int width;
    private int index;

    public QualityLevel(int width, int height, int bitrate, String label, int rank, int index) {
        this.rank = -1;
        this.index = -1;
        this.bitrate = -1;
        this.height = -1;
        this.width = -1;
        this.bitrate = bitrate;
        this.height = height;
        this.label = label;
        this.rank = rank;
        this.index = index;
        this.width = width;
    }

    public static QualityLevel fromJson(JSONObject json) {
        try {
            String label = json.getString("label");
            // Missing numbers become -1; a label of "Auto" ignores them and returns the auto
            // level.
            int bitrate = json.has("bitrate") ? json.getInt("bitrate") : -1;
            int width = json.has("width") ? json.getInt("width") : -1;
            int height = json.has("height") ? json.getInt("height") : -1;
            if (label.equals("Auto")) {
                return QualityLevelFactory.createAuto();
            }
            return QualityLevelFactory.create(width, height, bitrate, label);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<QualityLevel> fromJsonList(JSONObject json) {
        List<QualityLevel> levels = new ArrayList<QualityLevel>();
        JSONArray jsonLevels = json.optJSONArray("levels");

        // A missing "levels" array yields an empty list; an entry that is not an object makes the
        // whole result null.
        if (jsonLevels != null) {
            for (int level = 0; level < jsonLevels.length(); level++) {
                try {
                    QualityLevel qualityLevel = fromJson(jsonLevels.getJSONObject(level));
                    levels.add(qualityLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return levels;
    }

    private boolean isAuto() {
        // && binds tighter than ||, so a level is auto when rank is negative with index -1, or
        // when index is 0 with rank -1. Factory levels start with rank -1 and index -1, so they
        // count as auto until setIndex gives an index other than 0 or -1, e.g. setIndex(3).
        return rank < 0 && index == -1 || index == 0 && rank == -1;
    }

    /**
     * Auto levels sort after all others, and an auto receiver returns 1 even against another auto
     * level. Otherwise lower bitrate sorts first, e.g. 800000 before 2500000.
     */
    public int compareToLevel(QualityLevel level) {
        if (isAuto()) {
            return 1;
        }

        if (level.isAuto()) {
            return -1;
        }

        return Integer.valueOf(bitrate).compareTo(level.getBitrate());
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The label written is toString(), so an unlabeled level stores a derived text such as
            // "720p", which fromJson later reads back as its label.
            json.putOpt("label", toString());
            json.putOpt("bitrate", bitrate);
            json.putOpt("height", height);
            json.putOpt("width", width);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(Object o) {
        return compareToLevel((QualityLevel) o);
    }

    public int getWidth() {
        return width;
    }

    public int getIndex() {
        return index;
    }

    public String toString() {
        if (label == null && isAuto()) {
            return "Auto";
        }
        if (label != null) {
            return label;
        }
        // Without a label, height is used first: 720 gives "720p". Otherwise bitrate is shown in
        // kbps with integer division, e.g. 2500000 gives "2500 kbps".
        return height > 0 ? (height + "p") : (bitrate / 1000 + " kbps");
    }
}
