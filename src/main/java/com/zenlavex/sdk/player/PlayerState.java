package com.zenlavex.sdk.player;

import java.util.List;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.zenlavex.sdk.model.audio.AudioTrackParser;
import com.zenlavex.sdk.model.captions.CaptionParser;
import com.player.core.media.playlist.PlaylistItem;
import com.e.a.l.quality.QualityLevel;
import com.e.a.l.quality.QualitySelection;
import com.zenlavex.config.PlayerConfig;

/**
 * Holds the current player state, updated with all new values that come
 * from {@link PlayerEventBridge}.
 */
public final class PlayerState implements com.zenlavex.sdk.api.listeners.AdEvents.AdTimeListener, com.zenlavex.sdk.api.listeners.PlayerEvents.AudioListener,
  com.zenlavex.sdk.api.listeners.PlayerEvents.LegacyLevelsListener, com.zenlavex.sdk.api.listeners.PlayerEvents.TimeListener, com.zenlavex.sdk.api.listeners.PlayerEvents.TrackGroupListener,
  com.zenlavex.sdk.api.listeners.PlayerEvents.AudioTracksListener, com.zenlavex.sdk.api.listeners.PlayerEvents.BufferListener, com.zenlavex.sdk.api.listeners.PlayerEvents.LegacyCaptionsListener,
  com.zenlavex.sdk.api.listeners.PlayerEvents.CaptionsListListener, com.zenlavex.sdk.api.listeners.PlayerEvents.FullscreenListener, com.zenlavex.sdk.api.listeners.PlayerEvents.IdleListener,
  com.zenlavex.sdk.api.listeners.PlayerEvents.DrmListener, com.zenlavex.sdk.api.listeners.PlayerEvents.PauseListener, com.zenlavex.sdk.api.listeners.PlayerEvents.PlayListener,
  com.zenlavex.sdk.api.listeners.PlayerEvents.CuesListener, com.zenlavex.sdk.api.listeners.PlayerEvents.PlaylistListener, com.zenlavex.sdk.api.listeners.PlayerEvents.LevelsChangedListener {

  /**
   * Starts at IDLE and afterwards changes only through onIdle, onBuffering, onPaused and
   * onPlaying.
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
    eventBridge.addCuesListener(this);
    eventBridge.addPlaylistListener(this);
    eventBridge.addLegacyLevelsListener(this);
    eventBridge.addTimeListener(this);
    eventBridge.addAdTimeListener(this);
    eventBridge.addLevelsChangedListener(this);
    eventBridge.addTrackGroupListener(this);
    eventBridge.addAudioListener(this);
    eventBridge.addAudioTracksListener(this);
    eventBridge.addDrmListener(this);
  }

  @Override public final void setPlayWhenReady(boolean playWhenReady) {
    this.playWhenReady = playWhenReady;
  }

  @Override public final void setRepeatMode(int repeatMode) {
    this.repeatMode = repeatMode;
  }

  @Override public final void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  @Override public final void setLoading(boolean loading) {
    this.loading = loading;
  }

  @Override public final void setSelectedTrack(int trackIndex, PlaylistItem selectedGroup) {
    this.trackIndex = trackIndex;
    this.selectedGroup = selectedGroup;
  }

  @Override public final void setTrackGroups(List<PlaylistItem> trackGroups) {
    this.trackGroups = trackGroups;
  }

  @Override public final void setAudioTracks(List<QualityLevel> audioTracks) {
    this.audioTracks = audioTracks;
  }

  @Override public final void setTextTracks(List<CaptionParser> textTracks) {
    this.textTracks = textTracks;
  }

  /**
   * Replaces the same list that setTextTracks writes, so whichever of the two runs last wins.
   */
  @Override public final void setWindowSubtitles(int windowIndex, List<CaptionParser> textTracks) {
    this.windowIndex = windowIndex;
    this.textTracks = textTracks;
  }

  /**
   * Shares its fields with onSourceChanged; each call overwrites both position and duration.
   */
  @Override public final void setProgress(long position, long duration) {
    this.position = position;
    this.duration = duration;
  }

  /**
   * Stores the fixed constant for each callback and ignores the state argument.
   */
  @Override public final void onIdle(PlaybackState state) {
    this.state = PlaybackState.IDLE;
  }

  @Override public final void onBuffering(PlaybackState state) {
    this.state = PlaybackState.BUFFERING;
  }

  @Override public final void onPaused(PlaybackState state) {
    this.state = PlaybackState.PAUSED;
  }

  @Override public final void onPlaying(PlaybackState state) {
    this.state = PlaybackState.PLAYING;
  }

  @Override public final void setMetadata(List<AudioTrackParser> metadata) {
    this.metadata = metadata;
  }

  @Override public final void setDrmSession(QualitySelection drmSession) {
    this.drmSession = drmSession;
  }

  /**
   * Only position and duration are kept; source and index are dropped, and trackIndex and
   * windowIndex stay unchanged.
   */
  @Override public final void onSourceChanged(String source, long position, long duration, int index) {
    this.position = position;
    this.duration = duration;
  }

}
