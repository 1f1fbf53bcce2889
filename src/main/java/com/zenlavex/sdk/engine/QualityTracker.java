package com.zenlavex.sdk.engine;

import com.e.a.l.quality.QualityLevel;
import com.e.a.util.JsonConvertible;
import com.e.a.util.JsonUtils;
import com.e.hls.text.CaptionParser;
import com.e.hls.text.TrackKind;
import com.e.hls.track.AudioTrackParser;
import com.google.android.exoplayer.MediaFormat;
import com.zenlavex.sdk.player.PlayerCore;

import java.util.ArrayList;
import java.util.List;

/**
 * The track choices of one item on the engine: the quality levels, audio tracks and captions
 * sent to the page, and the selected track of each renderer. The page picks a quality by its place
 * in the levels it was sent, an audio track or caption by its index (caption -1 = off).
 */
public final class QualityTracker {

  /**
   * Renderer indices; they index selectedTracks and PlaybackState.getFormats.
   */
  public static final int QUALITY = 0;
  public static final int AUDIO = 1;
  public static final int CAPTION = 2;
  /** No value to restore. */
  public static final int UNSET = -2;

  /** Selected track per renderer. */
  public final int[] selectedTracks = {0, 0, -1};
  public PlaybackState playbackState;
  public boolean tracksLoaded;
  /**
   * In the order sent to the page; setIndex maps a place in this list to its track index.
   */
  public final List<QualityLevel> qualityLevels = new ArrayList<>();
  public final PlayerCore player;
  public final String itemId;
  public final List<AudioTrackParser> audioTracks = new ArrayList<>();
  /** Whether the caption selection reached an existing track; it is applied again until then. */
  public boolean settled;
  /**
   * Always CAPTION.
   */
  public final int selectionKey = CAPTION;

  public QualityTracker(PlaybackState playbackState, PlayerCore player, String itemId) {
    this.playbackState = playbackState;
    this.player = player;
    this.itemId = itemId;
  }

  /**
   * For QUALITY, an index inside qualityLevels is replaced by that level's track index; an index
   * outside it is stored unchanged. Audio and caption indices are stored as given.
   */
  public void setIndex(int type, int index) {
    int track = index;
    if (type == QUALITY && index >= 0 && index < qualityLevels.size()) {
      track = qualityLevels.get(index).getIndex();
    }
    selectedTracks[type] = track;
    // With 3 text formats, index 2 settles and index 3 does not; -1 (off) always settles.
    if (type == CAPTION) {
      settled = track < getTextFormats(playbackState).length;
    }
    // The local copy is updated before the playback state.
    playbackState.setSelectedTrack(type, track);
  }

  public static MediaFormat[] getVideoFormats(PlaybackState playbackState) {
    return playbackState.getFormats(QUALITY);
  }

  public static MediaFormat[] getAudioFormats(PlaybackState playbackState) {
    return playbackState.getFormats(AUDIO);
  }

  public static MediaFormat[] getTextFormats(PlaybackState playbackState) {
    return playbackState.getFormats(CAPTION);
  }

  public static String toJson(List<? extends JsonConvertible> list) {
    return JsonUtils.toJsonArray(list).toString();
  }

  /** Sends the page the caption tracks and the selected one. */
  public void loadTextTracks(MediaFormat[] textFormats) {
    List<CaptionParser> tracks = new ArrayList<>();
    for (MediaFormat format : textFormats) {
      // The label is the format's language, or its trackId when it has no language.
      tracks.add(new CaptionParser(null, TrackKind.CAPTIONS, format.language != null ? format.language : format.trackId,
          false));
    }
    // Arguments are the item id, the caption tracks as a JSON array, and the selected caption
    // index (-1 = off).
    player.runJs("triggerEvent('subtitlesTracks', '" + itemId + "', " + toJson(tracks) + ", "
        + selectedTracks[CAPTION] + ");");
  }
}
