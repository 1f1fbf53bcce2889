/*
 * Gathers media metadata from playback engine callbacks and passes it on to the web page or the
 * event bridge. Audio format, video format and dropped-frame events each copy the cached MediaMeta
 * into a builder and overwrite only their own fields. They then cache the result and run a
 * triggerEvent('metadata', ...) script tagged with itemId, so fields set by earlier events carry
 * forward. ID3 frames skip the cache and go straight to the event bridge. The remaining callbacks
 * do nothing.
 */
package com.e.a.webplayer.playback;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.zenlavex.sdk.player.PlayerCore;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.zenlavex.sdk.engine.PlaybackState.MediaListener;
import com.zenlavex.sdk.engine.PlaybackState.MetadataListener;
import com.e.metadata.MediaMeta;

import java.util.List;

/**
 * Forwards playback metadata to the web view and the player.
 */
public final class MetadataForwarder implements MetadataListener, MediaListener {

    /**
     * Latest snapshot sent to the page; null until the first format or dropped-frame event.
     */
    private MediaMeta metadata;
    private PlayerCore player;
    private PlayerEventBridge eventBridge;
    private String itemId;

    public MetadataForwarder(PlayerCore player, PlayerEventBridge eventBridge, String itemId) {
        this.player = player;
        this.eventBridge = eventBridge;
        this.itemId = itemId;
    }

    /**
     * The cache is replaced before the script runs, so the cache and the page hold the same
     * snapshot; metadata.toString() is inserted as the script's third argument.
     */
    private void updateMetadata(MediaMeta.Builder builder) {
        // Cache the latest metadata
        metadata = builder.build();
        // Send metadata to the web view
        player.runJs("triggerEvent('metadata','" + itemId + "', " + metadata.toString() + ");");
    }

    /**
     * Gives an empty builder when nothing is cached, else one seeded from the cached snapshot, so
     * each caller's setters change only their own fields.
     */
    private MediaMeta.Builder copyMetadataBuilder() {
        return metadata == null ? new MediaMeta.Builder() : new MediaMeta.Builder(metadata);
    }

    @Override
    public void onAudioFormatChanged(Format metadataFormat) {
        MediaMeta.Builder builder = copyMetadataBuilder()
                .setAudioChannels(metadataFormat.audioChannels)
                .setSamplingRate(metadataFormat.audioSamplingRate)
                .setAudioBitrate(metadataFormat.bitrate)
                .setAudioLanguage(metadataFormat.language)
                .setAudioMimeType(metadataFormat.mimeType);
        updateMetadata(builder);
    }

    @Override
    public void onVideoFormatChanged(Format metadataFormat, int trigger) {
        MediaMeta.Builder builder = copyMetadataBuilder()
                .setVideoBitrate(metadataFormat.bitrate)
                .setFrameRate(metadataFormat.frameRate)
                .setHeight(metadataFormat.height)
                .setWidth(metadataFormat.width)
                .setVideoId(metadataFormat.id)
                .setVideoMimeType(metadataFormat.mimeType);
        updateMetadata(builder);
    }

    @Override
    public void onStop() {
        // Intentionally empty
    }

    @Override
    public void onWindowChanged(TimeRange range) {
        // Intentionally empty
    }

    @Override
    public void onPositionChanged(long position) {
        // Intentionally empty
    }

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {
        // A fresh builder is used, so the ID3 payload holds no format or frame fields and the
        // cached snapshot stays unchanged.
        MediaMeta.Builder builder = new MediaMeta.Builder().setId3Frames(id3Frames);
        eventBridge.dispatchMeta(builder.build());
    }

    /**
     * Adds to the dropped frame count and emits updated metadata.
     *
     * @param droppedFrames the number of new dropped frames.
     */
    @Override
    public void onDroppedFrames(int droppedFrames) {
        MediaMeta.Builder builder = copyMetadataBuilder();
        // -1 means no count yet; e.g. cached 5 plus 3 new gives 8, while no cache or -1 with 3 new
        // gives 3.
        if (metadata != null && metadata.getDroppedFrames() != -1) {
            builder.setDroppedFrames(metadata.getDroppedFrames() + droppedFrames);
        } else {
            builder.setDroppedFrames(droppedFrames);
        }
        updateMetadata(builder);
    }

    @Override
    public void onBufferingUpdate(int value) {
        // Intentionally empty
    }

}
