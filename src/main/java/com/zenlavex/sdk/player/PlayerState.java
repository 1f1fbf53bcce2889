package com.zenlavex.sdk.player;

import java.util.List;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.e.hls.track.AudioTrackParser;
import com.e.hls.text.CaptionParser;
import com.player.core.media.playlist.PlaylistItem;
import com.e.a.l.quality.QualityLevel;
import com.e.a.l.quality.QualitySelection;
import com.zenlavex.config.PlayerConfig;

/**
 * Holds the current player state, updated with all new values that come
 * from {@link PlayerEventBridge}.
 */
public final class PlayerState implements com.e.a.model.callback.AdCallbacks.AdTimeListener, com.e.a.model.callback.MediaCallbacks.AudioListener,
  com.e.a.model.callback.MediaCallbacks.LegacyLevelsListener, com.e.a.model.callback.MediaCallbacks.TimeListener, com.e.a.model.callback.MediaCallbacks.TrackGroupListener,
  com.e.a.model.callback.MediaCallbacks.AudioTracksListener, com.e.a.model.callback.MediaCallbacks.BufferListener, com.e.a.model.callback.MediaCallbacks.LegacyCaptionsListener,
  com.e.a.model.callback.MediaCallbacks.CaptionsListListener, com.e.a.model.callback.MediaCallbacks.FullscreenListener, com.e.a.model.callback.MediaCallbacks.IdleListener,
  com.e.a.model.callback.MediaCallbacks.DrmListener, com.e.a.model.callback.MediaCallbacks.PauseListener, com.e.a.model.callback.MediaCallbacks.PlayListener,
  com.e.a.model.callback.MediaCallbacks.CuesListener, com.e.a.model.callback.MediaCallbacks.PlaylistListener, com.e.a.model.callback.MediaCallbacks.LevelsChangedListener {

  /**
   * Starts at IDLE and afterwards changes only through onIdle, onBuffer, onPause and
   * onPlay.
   */
  public PlaybackState state;
  public QualitySelection drmSession;
  public List<PlaylistItem> trackGroups;
  public List<CaptionParser> textTracks;

  public boolean playWhenReady;
  public List<AudioTrackParser> metadata;
  public boolean loading;
  public List<QualityLevel> audioTracks;
  public long position;
  public long duration;
  public int windowIndex;

  public int repeatMode;
  public int retryCount;
  public int trackIndex;
  public PlayerConfig engine;

  public boolean live;
  PlaylistItem selectedGroup;

  /**
   * The config must be non-null, because isControls is read from it before any listener is added.
   */
  public PlayerState(PlayerEventBridge eventBridge, PlayerConfig config) {
    state = PlaybackState.IDLE;
    engine = config;
    // Copies the value once, so later changes to the config do not reach this field.
    live = engine.isControls();
    // Every field below stays at its Java default (null, false or 0) until the matching event
    // arrives.
    eventBridge.addBufferListener(this);
    eventBridge.addLegacyCaptionsListener(this);
    eventBridge.addCaptionsListListener(this);
    eventBridge.addFullscreenListener(this);
    eventBridge.addIdleListener(this);
    eventBridge.addPauseListener(this);
    eventBridge.addPlayListener(this);
    eventBridge.addPlaylistItemListener(this);
    eventBridge.addPlaylistListener(this);
    eventBridge.addLegacyLevelsListener(this);
    eventBridge.addTimeListener(this);
    eventBridge.addAdTimeListener(this);
    eventBridge.addLevelsChangedListener(this);
    eventBridge.addVisualQualityListener(this);
    eventBridge.addLegacyAudioTrackListener(this);
    eventBridge.addAudioTracksListener(this);
    eventBridge.addMuteListener(this);
  }

  @Override public final void onFullscreen(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
  }

  @Override public final void onLevelsChanged(int repeatMode) {
    this.repeatMode = repeatMode;
  }

  @Override public final void onAudioTrackChanged(int retryCount) {
    this.retryCount = retryCount;
  }

  @Override public final void onMute(boolean loading) {
    this.loading = loading;
  }

  @Override public final void onPlaylistItem(int trackIndex, PlaylistItem selectedGroup) {
    this.trackIndex = trackIndex;
    this.selectedGroup = selectedGroup;
  }

  @Override public final void onPlaylist(List<PlaylistItem> trackGroups) {
    this.trackGroups = trackGroups;
  }

  @Override public final void onLevels(List<QualityLevel> audioTracks) {
    this.audioTracks = audioTracks;
  }

  @Override public final void onCaptionsList(List<CaptionParser> textTracks) {
    this.textTracks = textTracks;
  }

  /**
   * Replaces the same list that onCaptionsList writes, so whichever of the two runs last wins.
   */
  @Override public final void onCaptionsChanged(int windowIndex, List<CaptionParser> textTracks) {
    this.windowIndex = windowIndex;
    this.textTracks = textTracks;
  }

  /**
   * Shares its fields with onAdTime; each call overwrites both position and duration.
   */
  @Override public final void onTime(long position, long duration) {
    this.position = position;
    this.duration = duration;
  }

  /**
   * Stores the fixed constant for each callback and ignores the state argument.
   */
  @Override public final void onIdle(PlaybackState state) {
    this.state = PlaybackState.IDLE;
  }

  @Override public final void onBuffer(PlaybackState state) {
    this.state = PlaybackState.BUFFERING;
  }

  @Override public final void onPause(PlaybackState state) {
    this.state = PlaybackState.PAUSED;
  }

  @Override public final void onPlay(PlaybackState state) {
    this.state = PlaybackState.PLAYING;
  }

  @Override public final void onAudioTracks(List<AudioTrackParser> metadata) {
    this.metadata = metadata;
  }

  @Override public final void onVisualQuality(QualitySelection drmSession) {
    this.drmSession = drmSession;
  }

  /**
   * Only position and duration are kept; source and index are dropped, and trackIndex and
   * windowIndex stay unchanged.
   */
  @Override public final void onAdTime(String source, long position, long duration, int index) {
    this.position = position;
    this.duration = duration;
  }

}
