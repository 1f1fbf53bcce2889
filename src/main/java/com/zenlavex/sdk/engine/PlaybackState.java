/*
 * Wraps one platform MediaPlayer for one url behind the ExoPlayer 1.x interface that the native
 * provider expects. The constructor starts an asynchronous prepare. onPrepared then seeks to the
 * pending start, reads the tracks into three renderers, applies the selected tracks and reports
 * the ready state. setPlayWhenReady, seek and setSelectedTrack work before preparing by storing
 * values that onPrepared applies, and they act at once afterwards. MediaPlayer callbacks become
 * state reports for Listener, track lists for PlaybackListener, formats and buffering for
 * MediaListener, and seeks and the stop for MetadataListener.
 */
package com.zenlavex.sdk.engine;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.e.a.webplayer.playback.MetadataForwarder;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The engine's player: one platform MediaPlayer for one url. It reports like an ExoPlayer 1.x
 * player: states 1 idle, 3 buffering, 4 ready, 5 ended; renderers 0 video, 1 audio, 2 text, each
 * with its tracks (formats) and a selected track index (-1 = none).
 */
public final class PlaybackState implements ExoPlayer, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
    MediaPlayer.OnBufferingUpdateListener {

  /** Player state, errors and video size. */
  public interface Listener {
    void onPlayerStateChanged(boolean playWhenReady, int state);
    void onError(Exception e);
    void onVideoSizeChanged(int width, int height);
  }

  /** The tracks of the renderers; initializing on the first report after preparing. */
  public interface PlaybackListener {
    void onTracksUpdated(List<TrackGroup> trackGroups, boolean isInitializing);
  }

  /** The media being played: formats, playable range, dropped frames and buffering. */
  public interface MediaListener {
    void onVideoFormatChanged(Format format, int trigger);
    void onAudioFormatChanged(Format format);
    void onWindowChanged(TimeRange range);
    void onDroppedFrames(int count);
    void onBufferingUpdate(int percent);
  }

  /** Timed metadata, seeks and the end of the player. */
  public interface MetadataListener {
    void onId3Metadata(List<Id3Frame> frames);
    void onStop();
    void onPositionChanged(long positionMs);
  }

  /**
   * Maps renderer index to MediaPlayer track type: 0 video, 1 audio, 2 subtitle, in the order
   * updateTracks walks them.
   */
  private static final int[] TRACK_TYPES = {MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO,
      MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE};

  public final PlayerControl playerControl = new PlayerControl(this);
  /**
   * Not in the media listener set; mediaListeners() appends it last for each media event when it
   * is set.
   */
  public MetadataForwarder metadataForwarder;
  /**
   * Package-private so the engine can set its display and video scaling mode.
   */
  final MediaPlayer player = new MediaPlayer();

  /**
   * Copy-on-write sets: adding a listener twice has no effect, and a callback may add listeners
   * while the others are being notified.
   */
  private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
  private final Set<PlaybackListener> playbackListeners = new CopyOnWriteArraySet<>();
  private final Set<MediaListener> mediaListeners = new CopyOnWriteArraySet<>();
  private final Set<MetadataListener> metadataListeners = new CopyOnWriteArraySet<>();

  /** Per renderer: the MediaPlayer track indexes and their formats. */
  private final List<List<Integer>> tracks = new ArrayList<>();
  /**
   * Parallel to tracks: per renderer, one format per track in MediaPlayer order. Both stay empty
   * until the first updateTracks.
   */
  private final List<List<com.google.android.exoplayer.MediaFormat>> formats = new ArrayList<>();
  /**
   * The defaults pick the first video and audio track and leave captions off. They may be changed
   * before any tracks exist.
   */
  private final int[] selected = {0, 0, -1};
  private boolean playWhenReady;
  private boolean prepared;
  private int state = 1;
  /**
   * The state and flag last sent to Listener; setState compares against these, so repeated calls
   * send nothing.
   */
  private int reportedState = 1;
  private boolean reportedPlayWhenReady;
  /**
   * The pending start or seek target before preparing; getPosition returns it until then.
   */
  private long startPositionMs;
  private int bufferedPercent;

  PlaybackState(Context context, Handler handler, String url, Map<String, String> headers,
      long positionMs, SurfaceHolder surface) {
    // A negative start clamps to 0, so onPrepared then skips the seek.
    startPositionMs = Math.max(positionMs, 0);
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);
    player.setOnErrorListener(this);
    player.setOnInfoListener(this);
    player.setOnSeekCompleteListener(this);
    player.setOnVideoSizeChangedListener(this);
    player.setOnBufferingUpdateListener(this);
    if (surface != null) {
      player.setDisplay(surface);
    }
    try {
      player.setDataSource(context, Uri.parse(url), headers);
      player.prepareAsync();
      // Buffering is set without a report; the next setState sends it, because reportedState is
      // still 1.
      state = 3;
    } catch (final Exception e) {
      // Reported once the caller has added its listeners.
      handler.post(new Runnable() {
        @Override
        public void run() {
          // Posted rather than thrown, so listeners added right after construction still receive
          // the error; the state stays 1.
          fail(new Exception("Cannot open " + url, e));
        }
      });
    }
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void addPlaybackListener(PlaybackListener listener) {
    playbackListeners.add(listener);
  }

  public void addMediaListener(MediaListener listener) {
    mediaListeners.add(listener);
  }

  public void addMetadataListener(MetadataListener listener) {
    metadataListeners.add(listener);
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
    // Before preparing only the flag is stored, and onPrepared calls back here to start. After
    // completion (state 5) the MediaPlayer is left alone.
    if (prepared && state != 5) {
      if (playWhenReady) {
        player.start();
      } else if (player.isPlaying()) {
        player.pause();
      }
    }
    // Re-sends the current state so that a flag change alone is reported; for example, after
    // (false, 4), setPlayWhenReady(true) reports (true, 4).
    setState(state);
  }

  /** Duration in ms, -1 while unknown or live. */
  public long getDuration() {
    int duration = prepared ? player.getDuration() : -1;
    // A non-positive MediaPlayer duration, as for unknown or live streams, reads as -1.
    return duration > 0 ? duration : -1;
  }

  public long getPosition() {
    return prepared ? player.getCurrentPosition() : startPositionMs;
  }

  public int getBufferedPercent() {
    return bufferedPercent;
  }

  public void seek(int positionMs) {
    // Before preparing the target is stored for onPrepared to apply; the metadata listeners hear
    // of it either way.
    if (prepared) {
      player.seekTo(positionMs);
    } else {
      startPositionMs = positionMs;
    }
    for (MetadataListener listener : metadataListeners) {
      listener.onPositionChanged(positionMs);
    }
  }

  /** A seek in progress reads as buffering until it completes. */
  public void setSeeking(boolean seeking) {
    // Only the start of a seek is reported; onSeekComplete then reports ready (4). Before
    // preparing nothing changes.
    if (seeking && prepared) {
      setState(3);
    }
  }

  public com.google.android.exoplayer.MediaFormat[] getFormats(int rendererType) {
    // Empty until the tracks are first read; after that, renderers 0 to 2 each have a list,
    // possibly empty.
    return formats.isEmpty() ? new com.google.android.exoplayer.MediaFormat[0]
        : formats.get(rendererType).toArray(new com.google.android.exoplayer.MediaFormat[0]);
  }

  public int getSelectedTrack(int rendererType) {
    return selected[rendererType];
  }

  /** Selects a track of a renderer; audio -1 silences the audio, text -1 turns captions off. */
  public void setSelectedTrack(int rendererType, int index) {
    selected[rendererType] = index;
    if (prepared) {
      // The trigger passed to onVideoFormatChanged is 2 here and 1 from onPrepared.
      applySelection(rendererType, 2);
    }
  }

  void release() {
    // Cleared first, so later calls store their values instead of reaching the released
    // MediaPlayer; the state drops to 1 without a Listener report.
    prepared = false;
    state = 1;
    player.release();
    for (MetadataListener listener : metadataListeners) {
      listener.onStop();
    }
  }

  private void applySelection(int rendererType, int trigger) {
    List<Integer> ids = tracks.get(rendererType);
    int index = selected[rendererType];
    if (rendererType == 1) {
      // Audio index -1 mutes rather than deselects; any other audio index sets full volume.
      player.setVolume(index < 0 ? 0f : 1f, index < 0 ? 0f : 1f);
    }
    // Also covers a renderer with no tracks, where the default index 0 is out of range, so nothing
    // is selected or reported.
    if (index >= ids.size()) {
      return;
    }
    if (index >= 0 && rendererType > 0) {
      // Only audio and text tracks are passed to selectTrack; the video index only drives the
      // format report.
      player.selectTrack(ids.get(index));
    } else if (rendererType == 2) {
      // Captions off: whichever subtitle track the MediaPlayer has selected is deselected.
      int current = player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);
      if (current >= 0) {
        player.deselectTrack(current);
      }
    }
    if (index >= 0 && rendererType < 2) {
      // The Format id is the MediaPlayer track index, not the per-renderer index that getFormats
      // uses.
      Format format = toFormat(ids.get(index));
      for (MediaListener listener : mediaListeners()) {
        if (rendererType == 0) {
          listener.onVideoFormatChanged(format, trigger);
        } else {
          listener.onAudioFormatChanged(format);
        }
      }
    }
  }

  private List<MediaListener> mediaListeners() {
    List<MediaListener> all = new ArrayList<>(mediaListeners);
    if (metadataForwarder != null) {
      all.add(metadataForwarder);
    }
    return all;
  }

  /** Tells the listeners when the play-when-ready flag or the state has changed. */
  private void setState(int state) {
    this.state = state;
    // For example, with (true, 3) already reported, another buffering start sends nothing, while
    // seek completion sends (true, 4).
    if (reportedState == state && reportedPlayWhenReady == playWhenReady) {
      return;
    }
    reportedState = state;
    reportedPlayWhenReady = playWhenReady;
    for (Listener listener : listeners) {
      listener.onPlayerStateChanged(playWhenReady, state);
    }
  }

  /** Reads the MediaPlayer's tracks into the renderers and tells the playback listeners. */
  private void updateTracks(boolean isInitializing) {
    MediaPlayer.TrackInfo[] info = player.getTrackInfo();
    // Rebuilt from scratch on every call; selected is kept, so its indexes refer to the new lists.
    tracks.clear();
    formats.clear();
    List<TrackGroup> groups = new ArrayList<>();
    for (int type = 0; type < TRACK_TYPES.length; type++) {
      List<Integer> ids = new ArrayList<>();
      List<com.google.android.exoplayer.MediaFormat> typeFormats = new ArrayList<>();
      for (int i = 0; info != null && i < info.length; i++) {
        if (info[i].getTrackType() == TRACK_TYPES[type]) {
          MediaFormat format = info[i].getFormat();
          // The id is the track's position within its renderer: track info [video, audio, audio]
          // gives audio ids "0" and "1", with the tracks entry [1, 2].
          typeFormats.add(new com.google.android.exoplayer.MediaFormat(String.valueOf(ids.size()), string(format, MediaFormat.KEY_MIME),
              number(format, MediaFormat.KEY_BIT_RATE), false, number(format, MediaFormat.KEY_WIDTH),
              number(format, MediaFormat.KEY_HEIGHT), info[i].getLanguage()));
          ids.add(i);
        }
      }
      tracks.add(ids);
      formats.add(typeFormats);
      // Listeners get one TrackGroup per renderer; the formats themselves are read through
      // getFormats.
      groups.add(new TrackGroup());
    }
    for (PlaybackListener listener : playbackListeners) {
      listener.onTracksUpdated(groups, isInitializing);
    }
  }

  private Format toFormat(int id) {
    MediaPlayer.TrackInfo info = player.getTrackInfo()[id];
    MediaFormat f = info.getFormat();
    // The frame rate is read as a float and defaults to -1, like the integer keys.
    return new Format(String.valueOf(id), string(f, MediaFormat.KEY_MIME), number(f, MediaFormat.KEY_BIT_RATE),
        number(f, MediaFormat.KEY_WIDTH), number(f, MediaFormat.KEY_HEIGHT),
        f != null && f.containsKey(MediaFormat.KEY_FRAME_RATE) ? f.getNumber(MediaFormat.KEY_FRAME_RATE).floatValue() : -1f,
        number(f, MediaFormat.KEY_CHANNEL_COUNT), number(f, MediaFormat.KEY_SAMPLE_RATE), info.getLanguage());
  }

  private static String string(MediaFormat format, String key) {
    // A null format or a missing key gives an empty string here and -1 from number.
    return format != null && format.containsKey(key) ? format.getString(key) : "";
  }

  private static int number(MediaFormat format, String key) {
    return format != null && format.containsKey(key) ? format.getInteger(key) : -1;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    prepared = true;
    // Applies a start set in the constructor, or by seek before preparing; 0 needs no seek.
    if (startPositionMs > 0) {
      player.seekTo((int) startPositionMs);
    }
    updateTracks(true);
    for (int type = 0; type < 3; type++) {
      applySelection(type, 1);
    }
    for (MediaListener listener : mediaListeners()) {
      // The playable window runs from 0 to the duration, or from 0 to 0 while the duration is
      // unknown.
      listener.onWindowChanged(new TimeRange(0, Math.max(getDuration(), 0)));
    }
    // Set directly; the setPlayWhenReady call below starts playback if asked and reports 4 through
    // setState.
    state = 4;
    setPlayWhenReady(playWhenReady);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    setState(5);
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Exception cause = null;
    // Malformed and unsupported media get ExoPlayer exception types as their cause, other errors
    // none. The message keeps both codes, e.g. "Playback error 1 (-1007)".
    if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
      cause = new ExtractorSampleSource.UnrecognizedInputFormatException("Malformed media");
    } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
      cause = new MediaCodecTrackRenderer.DecoderInitializationException("Unsupported media", null);
    }
    fail(new Exception("Playback error " + what + " (" + extra + ")", cause));
    // Returning true marks the error handled, so the MediaPlayer does not also call onCompletion.
    return true;
  }

  private void fail(Exception error) {
    for (Listener listener : listeners) {
      listener.onError(error);
    }
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    // Buffering start and end map to states 3 and 4. A metadata update re-reads the tracks as a
    // non-initial update.
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
      setState(what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 3 : 4);
    } else if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
      updateTracks(false);
    }
    return false;
  }

  @Override
  public void onSeekComplete(MediaPlayer mp) {
    setState(4);
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    for (Listener listener : listeners) {
      listener.onVideoSizeChanged(width, height);
    }
  }

  @Override
  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    // Kept for getBufferedPercent and forwarded to every media listener, the forwarder included.
    bufferedPercent = percent;
    for (MediaListener listener : mediaListeners()) {
      listener.onBufferingUpdate(percent);
    }
  }
}
