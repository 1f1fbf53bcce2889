/*
 * Mirrors the player's reported status into public fields that other code reads directly. The
 * constructor sets the starting state, copies the controls flag from the config, and registers
 * this one object with the event bridge for every event kind it handles. After that, each callback
 * simply overwrites one or two fields with the values it receives, with no checks or merging.
 * Until its first event arrives, a field keeps its Java default: null for lists, zero or false for
 * numbers and flags. Two pairs of callbacks write the same fields, so the last event to arrive
 * decides the value.
 */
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
  public QualitySelection visualQuality;
  public List<PlaylistItem> playlist;
  public List<CaptionParser> textTracks;

  public boolean fullscreen;
  public List<AudioTrackParser> audioTracks;
  public boolean muted;
  public List<QualityLevel> qualityLevels;
  /**
   * Written by both content and ad time events, so during an ad it holds the ad's position rather
   * than the item's.
   */
  public long position;
  public long duration;
  /**
   * Only onCaptionsChanged sets this; onCaptionsList replaces textTracks but leaves this index as
   * it was.
   */
  public int currentCaptions;

  /**
   * Only onLevelsChanged sets this; onLevels swaps qualityLevels without resetting it.
   */
  public int currentQuality;
  /**
   * Only onAudioTrackChanged sets this; onAudioTracks replaces audioTracks without resetting it.
   */
  public int currentAudioTrack;
  public int playlistIndex;
  public PlayerConfig config;

  /**
   * Read once from the config at construction; no callback here ever updates it.
   */
  public boolean controls;
  /**
   * Package-private and always set together with playlistIndex, so the two describe the same item.
   */
  PlaylistItem playlistItem;

  public PlayerState(PlayerEventBridge eventBridge, PlayerConfig config) {
    // Set before any listener is registered, so state is non-null from construction onward. A null
    // config fails on the next line.
    state = PlaybackState.IDLE;
    this.config = config;
    controls = config.isControls();
    // Each call registers this same object for one event kind; two of those kinds write the same
    // position and duration fields.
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

  @Override public final void onFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
  }

  @Override public final void onLevelsChanged(int currentQuality) {
    this.currentQuality = currentQuality;
  }

  @Override public final void onAudioTrackChanged(int currentAudioTrack) {
    this.currentAudioTrack = currentAudioTrack;
  }

  @Override public final void onMute(boolean muted) {
    this.muted = muted;
  }

  /**
   * Both values come from one event, so they are updated together.
   */
  @Override public final void onPlaylistItem(int playlistIndex, PlaylistItem playlistItem) {
    this.playlistIndex = playlistIndex;
    this.playlistItem = playlistItem;
  }

  @Override public final void onPlaylist(List<PlaylistItem> playlist) {
    this.playlist = playlist;
  }

  @Override public final void onLevels(List<QualityLevel> qualityLevels) {
    this.qualityLevels = qualityLevels;
  }

  @Override public final void onCaptionsList(List<CaptionParser> textTracks) {
    this.textTracks = textTracks;
  }

  /**
   * Replaces the same list that onCaptionsList writes, so whichever of the two runs last wins.
   */
  @Override public final void onCaptionsChanged(int currentCaptions, List<CaptionParser> textTracks) {
    this.currentCaptions = currentCaptions;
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
   * The argument is ignored; the new state depends only on which callback fires. For example,
   * onIdle(PLAYING) still stores IDLE, which is why COMPLETE is never stored here.
   */
  @Override public final void onIdle(PlaybackState state) {
    this.state = PlaybackState.IDLE;
  }

  /**
   * As in onIdle, the argument is ignored and BUFFERING is always stored.
   */
  @Override public final void onBuffer(PlaybackState state) {
    this.state = PlaybackState.BUFFERING;
  }

  /**
   * The argument, which is the old state and can be COMPLETE, is ignored.
   */
  @Override public final void onPause(PlaybackState state) {
    this.state = PlaybackState.PAUSED;
  }

  /**
   * The argument is ignored; PLAYING is always stored.
   */
  @Override public final void onPlay(PlaybackState state) {
    this.state = PlaybackState.PLAYING;
  }

  @Override public final void onAudioTracks(List<AudioTrackParser> audioTracks) {
    this.audioTracks = audioTracks;
  }

  @Override public final void onVisualQuality(QualitySelection visualQuality) {
    this.visualQuality = visualQuality;
  }

  /**
   * Only position and duration are kept; source and index are dropped, and playlistIndex and
   * currentCaptions stay unchanged.
   */
  @Override public final void onAdTime(String source, long position, long duration, int index) {
    this.position = position;
    this.duration = duration;
  }

}
