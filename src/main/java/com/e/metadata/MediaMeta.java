/*
 * A value object holding video and audio stream properties plus a list of ID3 frames, built
 * through Builder and converted to and from a nested JSON form with "video", "audio" and "id3"
 * sections. fromJson reads all three sections, turning missing numbers into -1 and decoding the
 * Base64 payloads of the four supported frame types. toJson writes them back with the same keys
 * and type tags, so supported frames survive a round trip, and toString returns that JSON text.
 * Builder starts from -1 and "" defaults or from an existing instance. build passes its current
 * values, including the same frame list reference, to the private constructor.
 */
package com.e.metadata;

import android.util.Base64;
import android.util.Log;

import com.e.a.util.JsonConvertible;
import com.google.android.exoplayer.metadata.id3.BinaryFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaMeta implements JsonConvertible {

    private final int videoBitrate;
    private final float frameRate;
    private final int height;
    private final int width;
    private final String videoId;
    private final String videoMimeType;
    private int droppedFrames;
    private final int audioChannels;
    private final int samplingRate;
    private final int audioBitrate;
    private final String audioId;
    private final String audioLanguage;
    private final String audioMimeType;
    /**
     * Holds the builder's list reference, not a copy, and getId3Frames returns that same list, so
     * changes through any holder are seen by all.
     */
    private final List<Id3Frame> id3Frames;

    /**
     * Private, so instances come only from Builder.build.
     */
    private MediaMeta(final Builder builder) {
        this.videoBitrate = builder.videoBitrate;
        this.frameRate = builder.frameRate;
        this.height = builder.height;
        this.width = builder.width;
        this.videoId = builder.videoId;
        this.videoMimeType = builder.videoMimeType;
        this.droppedFrames = builder.droppedFrames;
        this.audioChannels = builder.audioChannels;
        this.samplingRate = builder.samplingRate;
        this.audioBitrate = builder.audioBitrate;
        this.audioId = builder.audioId;
        this.audioLanguage = builder.audioLanguage;
        this.audioMimeType = builder.audioMimeType;
        this.id3Frames = builder.id3Frames;
    }

    /**
     * Returns null when "video", "audio" or "id3" is missing or of the wrong type, or when a frame
     * lacks a required key. Missing numeric fields become -1 and missing strings become "",
     * matching the Builder defaults.
     */
    public static MediaMeta fromJson(final JSONObject json) {

        final MediaMeta.Builder builder = new MediaMeta.Builder();

        try {
            final JSONObject video = json.getJSONObject("video");
            builder
                    .setVideoBitrate(video.optInt("bitrate", -1))
                    .setVideoMimeType(video.optString("mimeType"))
                    .setFrameRate(Double.isNaN(video.optDouble("frameRate")) ? -1
                            : (float) video.optDouble("frameRate"))
                    .setDroppedFrames(video.optInt("droppedFrames", -1)).setVideoId(video.optString("id"))
                    .setWidth(video.optInt("width", -1)).setHeight(video.optInt("height", -1));
            final JSONObject audio = json.getJSONObject("audio");
            builder
                    .setAudioChannels(audio.optInt("channels", -1))
                    .setAudioBitrate(audio.optInt("bitrate", -1))
                    .setSamplingRate(audio.optInt("samplingRate", -1))
                    .setAudioMimeType(audio.optString("mimeType"))
                    .setAudioId(audio.optString("id"))
                    .setAudioLanguage(audio.optString("language"));
            final List<Id3Frame> frames = new ArrayList<>();
            // Required: without it the whole object is rejected. An empty array yields an empty
            // frame list.
            final JSONArray id3Array = json.getJSONArray("id3");
            for (int i = 0; i < id3Array.length(); i++) {
                final JSONObject tmp = id3Array.getJSONObject(i);
                // Matched case-sensitively against the four tags toJson writes.
                final String type = tmp.getString("type");
                Id3Frame metadata = null;

                switch (type) {
                    case "TXXX":
                        final String key = tmp.getString("description");
                        final String val = tmp.getString("value");
                        metadata = new TxxxFrame(key, val);
                        break;
                    case "PRIV":
                        final String owner = tmp.getString("owner");
                        final String pdStr = tmp.getString("privateData");
                        // Base64.decode throws IllegalArgumentException on malformed input; it is
                        // not a JSONException, so it is not caught here and escapes fromJson.
                        final byte[] pdByte = Base64.decode(pdStr, Base64.DEFAULT);
                        metadata = new PrivFrame(owner, pdByte);
                        break;
                    case "GEOB":
                        final String gmimeType = tmp.getString("mimeType");
                        final String gfilename = tmp.getString("filename");
                        final String gdescription = tmp.getString("description");
                        final String gdata = tmp.getString("data");
                        final byte[] gdataByte = Base64.decode(gdata, Base64.DEFAULT);
                        metadata = new GeobFrame(gmimeType, gfilename, gdescription, gdataByte);
                        // Adds the frame and continues the loop, skipping the null check below;
                        // the result is the same as a break.
                        frames.add(metadata);
                        continue;
                    case "BYTE_ARRAY":
                        final String id = tmp.getString("id");
                        final String dataStr = tmp.getString("data");
                        final byte[] data = Base64.decode(dataStr, Base64.DEFAULT);
                        metadata = new BinaryFrame(id, data);
                        break;
                    default:
                        // metadata stays null, so the frame is left out while the remaining
                        // entries still parse.
                        Log.e("Metadata", "Unsupported metadata type: " + type);
                }
                if (metadata != null) {
                    frames.add(metadata);
                }
            }
            builder.setId3Frames(frames);
        } catch (final JSONException e) {
            e.printStackTrace();
            // Any JSONException discards everything read so far, not just the failing section or
            // frame.
            return null;
        }

        return builder.build();
    }

    @Override
    public final JSONObject toJson() {

        final JSONObject json = new JSONObject();

        try {

            final JSONObject video = new JSONObject();
            // put with a null value removes the key, so a null string set through the Builder is
            // simply absent from the output.
            video.put("bitrate", this.videoBitrate);
            video.put("mimeType", this.videoMimeType);
            // The float widens to double: -1f is written as -1.0 and 29.97f as about 29.969999,
            // which reads back to the same float. A NaN or infinite rate makes put throw, and the
            // catch below then returns only the sections already written.
            video.put("frameRate", this.frameRate);
            video.put("id", this.videoId);
            video.put("droppedFrames", this.droppedFrames);
            video.put("width", this.width);
            video.put("height", this.height);
            json.put("video", video);

            final JSONObject audio = new JSONObject();
            audio.put("channels", this.audioChannels);
            audio.put("samplingRate", this.samplingRate);
            audio.put("bitrate", this.audioBitrate);
            audio.put("mimeType", this.audioMimeType);
            audio.put("id", this.audioId);
            audio.put("language", this.audioLanguage);
            json.put("audio", audio);

            final JSONArray id3 = new JSONArray();
            // Frames are matched by instanceof in a fixed order; any other Id3Frame subclass is
            // logged and omitted, so it does not survive a round trip.
            for (Id3Frame m : this.id3Frames) {
                JSONObject tmp = null;
                if (m instanceof TxxxFrame) {
                    tmp = new JSONObject();
                    final TxxxFrame txxx = (TxxxFrame) m;
                    tmp.put("type", "TXXX");
                    tmp.put("description", txxx.description);
                    tmp.put("value", txxx.value);
                } else if (m instanceof PrivFrame) {
                    tmp = new JSONObject();
                    final PrivFrame priv = (PrivFrame) m;
                    tmp.put("type", "PRIV");
                    tmp.put("owner", priv.owner);
                    // Base64.DEFAULT output contains line breaks, which Base64.DEFAULT decoding in
                    // fromJson accepts.
                    tmp.put("privateData", Base64.encodeToString(priv.privateData, Base64.DEFAULT));
                } else if (m instanceof GeobFrame) {
                    tmp = new JSONObject();
                    final GeobFrame geob = (GeobFrame) m;
                    tmp.put("type", "GEOB");
                    tmp.put("mimeType", geob.mimeType);
                    tmp.put("filename", geob.filename);
                    tmp.put("description", geob.description);
                    tmp.put("data", Base64.encodeToString(geob.data, Base64.DEFAULT));
                } else if (m instanceof BinaryFrame) {
                    tmp = new JSONObject();
                    final BinaryFrame byteArray = (BinaryFrame) m;
                    tmp.put("type", "BYTE_ARRAY");
                    tmp.put("id", byteArray.id);
                    tmp.put("data", Base64.encodeToString(byteArray.data, Base64.DEFAULT));
                } else {
                    Log.e("Metadata", "Unsupported metadata type: " + m.getClass());
                }
                if (null != tmp) {
                    id3.put(tmp);
                }
            }
            json.put("id3", id3);
        } catch (final JSONException e) {
            // Returns whatever was put before the failure instead of null.
            e.printStackTrace();
        }

        return json;
    }

    public final int getVideoBitrate() {
        return this.videoBitrate;
    }

    public final float getFrameRate() {
        return this.frameRate;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final String getVideoId() {
        return this.videoId;
    }

    public final String getVideoMimeType() {
        return this.videoMimeType;
    }

    public final int getDroppedFrames() {
        return this.droppedFrames;
    }

    public final int getAudioChannels() {
        return this.audioChannels;
    }

    public final int getSamplingRate() {
        return this.samplingRate;
    }

    public final int getAudioBitrate() {
        return this.audioBitrate;
    }

    public final String getAudioId() {
        return this.audioId;
    }

    public final String getAudioLanguage() {
        return this.audioLanguage;
    }

    public final String getAudioMimeType() {
        return this.audioMimeType;
    }

    public final List<Id3Frame> getId3Frames() {
        return this.id3Frames;
    }

    @Override
    public final String toString() {
        // Rebuilds the JSON on every call, Base64-encoding all frame payloads each time.
        return this.toJson().toString();
    }

    /**
     * Mutable staging area whose fields mirror MediaMeta; each setter returns this for chaining.
     */
    public static class Builder {

        private int videoBitrate;
        private float frameRate;
        private int height;
        private int width;
        private String videoId;
        private String videoMimeType;
        private int droppedFrames;
        private int audioChannels;
        private int samplingRate;
        private int audioBitrate;
        private String audioId;
        private String audioLanguage;
        private String audioMimeType;
        private List<Id3Frame> id3Frames;

        /**
         * Numbers start at -1 and strings at "" to mean unknown.
         */
        public Builder() {
            this.audioBitrate = -1;
            this.videoBitrate = -1;
            this.frameRate = -1;
            this.height = -1;
            this.width = -1;
            this.videoId = "";
            this.videoMimeType = "";
            this.droppedFrames = -1;
            this.audioChannels = -1;
            this.samplingRate = -1;
            this.audioId = "";
            this.audioLanguage = "";
            this.audioMimeType = "";
            // Each default builder gets its own empty list, so the frame list is never null.
            this.id3Frames = new ArrayList<>();
        }

        /**
         * Copies the scalar values, but takes meta's frame list by reference, so a MediaMeta built
         * from this builder shares that list with meta.
         */
        public Builder(final MediaMeta meta) {
            this.videoBitrate = meta.getVideoBitrate();
            this.frameRate = meta.getFrameRate();
            this.height = meta.getHeight();
            this.width = meta.getWidth();
            this.videoId = meta.getVideoId();
            this.videoMimeType = meta.getVideoMimeType();
            this.droppedFrames = meta.getDroppedFrames();
            this.audioChannels = meta.getAudioChannels();
            this.samplingRate = meta.getSamplingRate();
            this.audioId = meta.getAudioId();
            this.audioBitrate = meta.getAudioBitrate();
            this.audioLanguage = meta.getAudioLanguage();
            this.audioMimeType = meta.getAudioMimeType();
            this.id3Frames = meta.getId3Frames();
        }


        public Builder setFrameRate(final float frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setVideoBitrate(final int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }


        public Builder setVideoId(final String videoId) {
            this.videoId = videoId;
            return this;
        }

        /**
         * Stored as given, not copied; toJson iterates it, so pass a non-null list.
         */
        public Builder setId3Frames(final List<Id3Frame> id3Frames) {
            this.id3Frames = id3Frames;
            return this;
        }

        /**
         * Can be called repeatedly; each result takes the current values, and all results share
         * one frame list.
         */
        public MediaMeta build() {
            return new MediaMeta(this);
        }

        public Builder setHeight(final int height) {
            this.height = height;
            return this;
        }

        public Builder setVideoMimeType(final String videoMimeType) {
            this.videoMimeType = videoMimeType;
            return this;
        }

        public Builder setWidth(final int width) {
            this.width = width;
            return this;
        }

        public Builder setAudioId(final String audioId) {
            this.audioId = audioId;
            return this;
        }

        public Builder setDroppedFrames(final int droppedFrames) {
            this.droppedFrames = droppedFrames;
            return this;
        }

        public Builder setAudioLanguage(final String audioLanguage) {
            this.audioLanguage = audioLanguage;
            return this;
        }

        public Builder setAudioChannels(final int audioChannels) {
            this.audioChannels = audioChannels;
            return this;
        }

        public Builder setAudioMimeType(final String audioMimeType) {
            this.audioMimeType = audioMimeType;
            return this;
        }

        public Builder setSamplingRate(final int samplingRate) {
            this.samplingRate = samplingRate;
            return this;
        }

        public Builder setAudioBitrate(final int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }
    }
}
