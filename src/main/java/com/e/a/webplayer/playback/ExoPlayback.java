/*
 * Drives content playback through an AdSession engine and reports it to the web page as
 * triggerEvent scripts run on the player. load resets per-item state, releases the previous engine
 * and asks the engine to load the URL paused. The engine then hands a PlaybackState to
 * attachPlayer, which registers listeners, builds the QualityTracker and reapplies the saved
 * caption and audio choices. State callbacks start or stop the time and buffer notifiers and fire
 * the seeked, itemLoaded, stateChange, qualityLevels, audioTracks and visualQuality events. For
 * live streams whose seekable window exceeds 120 seconds (DVR), times are reported relative to the
 * window end, and a pause records a deadline after which play reloads the stream.
 */
package com.e.a.webplayer.playback;

import android.os.Handler;

import com.jwplayer.ima.ImaAdController;
import com.jwplayer.ima.ResetAdsLoaderTask;
import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.control.PlayerControl;
import com.zenlavex.sdk.engine.AdSession;
import com.zenlavex.sdk.engine.PlaybackState;
import com.zenlavex.sdk.engine.QualityTracker;
import com.e.hls.track.AudioTrackParser;
import com.player.core.media.playlist.Source;
import com.e.a.l.quality.QualityLevel;
import com.e.a.l.quality.QualityLevelFactory;
import com.player.core.media.util.MediaTypes;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;
import com.player.events.BufferEventNotifier;
import com.player.events.TimeChangedNotifier;
import com.e.a.util.Placeholder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;

/**
 * Command to load content into an ExoPlayer instance.
 */
public final class ExoPlayback extends Command
    implements AdSession.Listener, PlaybackState.PlaybackListener,
    PlaybackState.MediaListener, PlaybackState.Listener {

  /**
   * The URL current when audio was last chosen or disabled; applyTrackSelection restores
   * savedAudioTrack only while this still equals url, so a choice made on an earlier item is not
   * carried over.
   */
  private String lastUrl;
  public boolean paused = false;

  /**
   * Milliseconds as given to load, or -1 when unknown; the itemLoaded event reports it in seconds,
   * or 0 when it is not positive.
   */
  public long duration = -1L;

  public int contentType;

  public boolean live;
  public PlaybackState exoPlayer;
  public QualityTracker trackManager;
  private Placeholder placeholder;
  /**
   * Set by seek and cleared by the next ready state, so 'seeked' fires once per seek.
   */
  private boolean seeking;
  /**
   * Cleared by load, so only the first ready state after each load fires 'itemLoaded'.
   */
  private boolean itemLoaded;


  public TimeChangedNotifier progressMonitor;

  public BufferEventNotifier bufferMonitor;

  public AdSession engine;

  /**
   * Milliseconds accumulated by addSeekOffset and cleared by seek and resetState; in DVR mode it
   * is subtracted from the position in getCurrentTime and in the pause deadline.
   */
  private long pendingSeek;

  private Handler handler;

  private CopyOnWriteArraySet<Observer> observers = new CopyOnWriteArraySet<>();

  private boolean audioDisabled = false;

  /**
   * Per-track-type indices that restoreState reapplies; entries equal to QualityTracker.UNSET are
   * skipped.
   */
  public int[] pendingTrackValues;

  private com.google.android.exoplayer.util.PlayerControl playerControl;

  /**
   * Set by restoreState so that the buffering state caused by its reload is not reported to the
   * page.
   */
  private boolean loadPending;
  public boolean suppressBuffering;

  private boolean dvr;

  /**
   * Set only by onPause in DVR mode; play compares resumeDeadline, a wall-clock time in
   * milliseconds, against the current time.
   */
  private boolean resumePending = false;
  private long resumeDeadline = 0;
  private int savedAudioTrack = 0;
  /**
   * Bounds of the current window in milliseconds, written by onWindowChanged; rangeLength is
   * rangeEnd minus rangeStart.
   */
  private long rangeStart;
  private long rangeEnd;
  private long rangeLength;
  /**
   * -1 means no caption choice. A choice made before attachPlayer is applied there; releaseEngine
   * clears it, so a choice does not cross a load.
   */
  private int savedCaptionTrack = -1;
  private PlayerEventBridge eventBridge;

  public ImaAdController adPlayer;
  PlayerControl controller;

  /**
   * The given observer is the first entry in the set, which ignores a second add of the same
   * observer.
   */
  public ExoPlayback(Handler handler, AdSession engine, PlayerEventBridge eventBridge,
      PlayerConfig config, PlayerControl controller, Placeholder placeholder, Observer observer) {
    super(config);
    this.handler = handler;
    this.engine = engine;
    this.eventBridge = eventBridge;
    this.controller = controller;
    this.placeholder = placeholder;
    this.observers.add(observer);
  }

  /**
   * Registers this instance as the engine's playback before loading. play is false from load and
   * restoreState, and true only when play reloads after an expired DVR pause.
   */
  private void loadMedia(boolean play) {
    engine.playback = this;
    engine.load(url, play, contentType, params, duration, true);
  }

  /**
   * With audio disabled and the same URL, the current audio index is saved (unless already -1)
   * before index -1 is selected. With audio enabled, the same URL restores savedAudioTrack and a
   * new URL falls back to track 0. Example: selecting track 2 sets savedAudioTrack to 2; disabling
   * selects -1; enabling again selects 2.
   */
  private void applyTrackSelection() {
    if (trackManager == null) {
      return;
    }

    if (audioDisabled) {
      if (lastUrl != null && lastUrl.equals(url)) {
        if (trackManager.selectedTracks[QualityTracker.AUDIO] != -1) {
          savedAudioTrack = trackManager.selectedTracks[QualityTracker.AUDIO];
        }
      }

      trackManager.setIndex(QualityTracker.AUDIO, -1);
    } else {
      if (lastUrl != null && lastUrl.equals(url)) {
        if (trackManager.selectedTracks[QualityTracker.AUDIO] != savedAudioTrack) {
          trackManager.setIndex(QualityTracker.AUDIO, savedAudioTrack);
        }
      } else {
        if (trackManager.selectedTracks[QualityTracker.AUDIO] != 0) {
          trackManager.setIndex(QualityTracker.AUDIO, 0);
        }
      }
    }
  }

  private void stopProgressMonitor() {
    if (progressMonitor != null) {
      progressMonitor.stop();
    }
  }

  private void stopBufferMonitor() {
    if (bufferMonitor != null) {
      bufferMonitor.stop();
    }
  }

  /**
   * Creates the notifier only when absent and does not start it, so callers call start or tick
   * themselves; releaseEngine nulls both notifiers so the next ones bind to the new engine.
   */
  private void startProgressMonitor() {
    if (progressMonitor == null) {
      progressMonitor = new TimeChangedNotifier(player, this);
    }
  }

  private void startBufferMonitor() {
    if (bufferMonitor == null) {
      bufferMonitor = new BufferEventNotifier(player, exoPlayer, this);
    }
  }

  private void resetState() {
    live = dvr = false;
    rangeStart = rangeEnd = rangeLength = 0;
    pendingSeek = 0L;
    resumePending = false;
    resumeDeadline = 0;
  }

  /**
   * Live means the engine reports duration -1; DVR additionally needs a window longer than 120000
   * ms, so a live stream with a 90-second window is live but not DVR.
   */
  private void updateLiveState() {
    live = exoPlayer.getDuration() == -1;
    dvr = live && rangeLength > 120000;
  }

  /**
   * Called only from the ready-and-playing branch of onPlayerStateChanged, and sends onStopped to
   * every observer.
   */
  private void notifyObservers() {
    for (Observer observer : observers) {
      observer.onStopped();
    }
  }

  @Override
  public void loadTracks() {
    trackManager.playbackState = exoPlayer;
    if (!trackManager.tracksLoaded) {
      MediaFormat[] videoFormats = QualityTracker.getVideoFormats(exoPlayer);
      MediaFormat[] audioFormats = QualityTracker.getAudioFormats(exoPlayer);
      MediaFormat[] textFormats = QualityTracker.getTextFormats(exoPlayer);
      if (videoFormats.length > 0 || audioFormats.length > 0) {
        trackManager.selectedTracks[QualityTracker.QUALITY] =
            trackManager.playbackState.getSelectedTrack(QualityTracker.QUALITY);
        boolean hasAuto = false;
        for (int index = 0; index < videoFormats.length; index++) {
          MediaFormat format = videoFormats[index];
          // An adaptive format becomes a single Auto level with index 0.
          if (format.adaptive) {
            QualityLevel level = QualityLevelFactory.createAuto();
            level.setIndex(0);
            trackManager.qualityLevels.add(level);
            hasAuto = true;
          } else {
            QualityLevel level;
            try {
              int parsedId = Integer.parseInt(format.trackId);
              // A numeric track id is left off the label when it matches the format's position (no
              // Auto level), or when it is at most the format count (with an Auto level). Example
              // without Auto: id "1" at index 1 gives a plain level, while id "7" at index 1 keeps
              // "7".
              if (!hasAuto && parsedId == index || hasAuto && parsedId <= videoFormats.length) {
                level = QualityLevelFactory.create(format.width, format.height, format.bitrate);
              } else {
                level = QualityLevelFactory.create(format.width, format.height, format.bitrate, format.trackId);
              }
            } catch (NumberFormatException e) {
              // A non-numeric id gets a plain level when it starts with "video/" and keeps the id
              // otherwise.
              if (format.trackId.startsWith("video/")) {
                level = QualityLevelFactory.create(format.width, format.height, format.bitrate);
              } else {
                level = QualityLevelFactory.create(format.width, format.height, format.bitrate, format.trackId);
              }
            }
            level.setIndex(index);
            trackManager.qualityLevels.add(level);
          }
        }
        // Levels end up in the reverse of their natural order. The index sent to the page is a
        // position in this reordered list, and onVideoFormatChanged uses the same list.
        Collections.sort(trackManager.qualityLevels);
        Collections.reverse(trackManager.qualityLevels);
        // If no level carries the engine's selected index, no qualityLevels event is sent.
        for (int index = 0; index < trackManager.qualityLevels.size(); index++) {
          if (trackManager.qualityLevels.get(index).getIndex()
              == trackManager.selectedTracks[QualityTracker.QUALITY]) {
            trackManager.player.runJs("triggerEvent('qualityLevels', '" + trackManager.itemId + "', "
                + QualityTracker.toJson(trackManager.qualityLevels) + ", " + index + ");");
            break;
          }
        }
        trackManager.selectedTracks[QualityTracker.AUDIO] = trackManager.playbackState.getSelectedTrack(QualityTracker.AUDIO);
        for (int index = 0; index < audioFormats.length; index++) {
          MediaFormat format = audioFormats[index];
          AudioTrackParser track = new AudioTrackParser();
          // The audio name is the MIME type without "audio/", for example "mp4a-latm" from
          // "audio/mp4a-latm".
          track.setDefaultTrack(index == trackManager.selectedTracks[QualityTracker.AUDIO]);
          track.setLanguage(format.language);
          track.setName(format.mimeType.replace("audio/", ""));
          track.setGroupId(format.trackId);
          track.setAutoSelect(true);
          trackManager.audioTracks.add(track);
        }
        trackManager.player.runJs("triggerEvent('audioTracks', '" + trackManager.itemId + "', "
            + QualityTracker.toJson(trackManager.audioTracks) + ", "
            + trackManager.selectedTracks[QualityTracker.AUDIO] + ");");
        trackManager.loadTextTracks(textFormats);
        trackManager.tracksLoaded = true;
      }
    }
  }

  @Override
  public void addSeekOffset(long offset) {
    this.pendingSeek += offset;
  }

  @Override
  public void attachPlayer(PlaybackState exoPlayer) {
    this.exoPlayer = exoPlayer;
    this.playerControl = this.exoPlayer.playerControl;
    this.exoPlayer.addListener(this);
    this.exoPlayer.addMediaListener(this);
    MetadataForwarder metadataForwarder = new MetadataForwarder(player, eventBridge, itemId);

    this.exoPlayer.addMetadataListener(metadataForwarder);
    this.exoPlayer.addPlaybackListener(this);
    this.exoPlayer.metadataForwarder = metadataForwarder;
    this.trackManager = new QualityTracker(this.exoPlayer, player, itemId);
    
    if (savedCaptionTrack != -1) {
      trackManager.setIndex(QualityTracker.CAPTION, savedCaptionTrack);
    }

    applyTrackSelection();

    handler.post(new Runnable() {
      @Override
      public void run() {
        engine.setConfig(config);
      }
    });
  }

  @Override
  public void setConfig(PlayerConfig config) {
    super.setConfig(config);
    this.engine.setConfig(config);
  }

  @Override
  public void load(String itemId, String url, String type, String params, float duration) {
    super.load(itemId, url, type, params, duration);

    for (Observer observer : this.observers) {
      observer.onLoadStarted();
    }

    this.itemLoaded = false;
    this.seeking = false;
    this.contentType = MediaTypes.typeFromName(type);
    this.duration = (duration == -1.f) ? -1 : (int) (duration * 1000);

    // A new item starts on the first audio track.
    savedAudioTrack = 0;

    // gotta reset live and dvr
    resetState();
    // The previous engine is fully released before the new URL is loaded, paused.
    releaseEngine(true);
    loadMedia(false);
  }

  @Override
  public void play() {
    super.play();

    boolean resumeContent = true;

    if (adPlayer != null) {
      resumeContent = adPlayer.playlistScheduler == null || adPlayer.playlistScheduler.isReady();
      if (adPlayer.playlistScheduler != null) {
        // Starts the ads that are due: a waiting pre-roll now, the later cues as the content plays.
        adPlayer.playlistScheduler.tick();
      }

      if (!resumeContent) {
        for (ImaAdController.AdStateListener listener : adPlayer.listeners) {
          listener.onPlaybackResumed();
        }
      }
    }

    if (resumeContent) {
      playerControl.start();
      if (resumePending && resumeDeadline < System.currentTimeMillis()) {
        resetState();
        releaseEngine(false);
        loadMedia(true);
      }
    }
  }

  @Override
  public void stop() {
    super.stop();
    releaseEngine(true);
  }

  @Override
  public void setAudioDisabled(boolean disabled) {
    super.setAudioDisabled(disabled);

    audioDisabled = disabled;
    // Recording the URL ties the audio state to this item for applyTrackSelection.
    lastUrl = url;
    applyTrackSelection();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (dvr && exoPlayer != null) {
      // Example: with position 30000 ms and no seek offset, the deadline is 30 seconds from now.
      resumeDeadline = System.currentTimeMillis() + (exoPlayer.getPosition() - pendingSeek);
      resumePending = true;
    }

    stopProgressMonitor();

    // The engine is paused only when both it and the engine session exist and its control allows
    // pausing.
    if (this.exoPlayer != null && this.engine != null) {
      if (playerControl.canPause()) {
        playerControl.pause();
      }
    }
  }

  @Override
  public void onBufferingUpdate(int percent) { }

  @Override
  public void onDroppedFrames(int count) { }

  @Override
  public void selectCaptionTrack(int track) {
    super.selectCaptionTrack(track);
    if (trackManager != null) {
      trackManager.setIndex(QualityTracker.CAPTION, track);
    }

    // The choice is kept even without a tracker, so attachPlayer can apply it later.
    savedCaptionTrack = track;
  }

  @Override
  public void selectQualityLevel(int quality) {
    super.selectQualityLevel(quality);
    // Needs the tracker that attachPlayer creates.
    trackManager.setIndex(QualityTracker.QUALITY, quality);
  }

  @Override
  public void selectAudioTrack(int track) {
    super.selectAudioTrack(track);
    trackManager.setIndex(QualityTracker.AUDIO, track);

    lastUrl = url;
    savedAudioTrack = track;
  }

  @Override
  public void seek(float position) {
    super.seek(position);
    pendingSeek = 0L;
    float newPosition = position * 1000;

    if (newPosition < 0) {
      newPosition += rangeLength;
    }

    seeking = true;
    stopProgressMonitor();
    exoPlayer.seek((int) newPosition);
    exoPlayer.setSeeking(true);
  }

  @Override
  public boolean canPlay(Source source) {
    // Any source with a non-null file is accepted.
    return source.getFile() != null;
  }

  /**
   * fullRelease is true from load and stop, and false for the DVR reload in play.
   */
  public void releaseEngine(boolean fullRelease) {
    stopProgressMonitor();
    stopBufferMonitor();

    this.progressMonitor = null;
    this.bufferMonitor = null;
    this.engine.release(fullRelease);
    this.engine.playback = null;
    this.exoPlayer = null;
    this.savedCaptionTrack = -1;
  }

  @Override
  public void onPlayerStateChanged(boolean play, int state) {
    // States: 3 buffering, 4 ready, 5 ended.
    if (state == 4) {
      updateLiveState();
      if (seeking) {
        seeking = false;
        startProgressMonitor();
        progressMonitor.tick();
        player.runJs("triggerEvent('seeked', '" + itemId + "');");
      }

      if (!itemLoaded) {
        // With duration 12500 and an engine duration of 60000, the event receives 12.5 and 60.0.
        player.runJs("triggerEvent('itemLoaded', '" + itemId + "', " + (duration > 0 ? (duration / 1000.0f) : 0.0f) + ", " + (exoPlayer.getDuration() / 1000f) + ");");
        itemLoaded = true;
      }

      if (play) {
        player.runJs("triggerEvent('stateChange', '" + itemId + "', 'states.PLAYING');");
        startProgressMonitor();
        progressMonitor.start();
        notifyObservers();
      }
    } else if (state == 3 && !loadPending && !suppressBuffering) {
      stopProgressMonitor();
      startBufferMonitor();
      bufferMonitor.start();
      player.runJs("triggerEvent('stateChange', '" + itemId + "', 'states.BUFFERING');");
    } else if (state == 3) {
      stopProgressMonitor();
      startBufferMonitor();
      bufferMonitor.start();

      loadPending = false;
      suppressBuffering = false;
    } else if (state == 5) {
      stopProgressMonitor();
      stopBufferMonitor();

      // With no ad controller the page is told COMPLETE directly.
      if (adPlayer == null) {
        notifyComplete();
      } else {
        adPlayer.mainHandler.post(new ResetAdsLoaderTask(adPlayer));
        // The post-roll check is read before onContentCompleted; completion is reported here only
        // when there is no post-roll.
        boolean postRoll = adPlayer.playlistScheduler.hasPostRoll();
        adPlayer.playlistScheduler.onContentCompleted();
        if (!postRoll) {
          adPlayer.playbackController.notifyComplete();
        }
      }
    }
  }

  @Override
  public void onError(Exception e) {
    String msg;
    Throwable cause = e.getCause();
    if (cause instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
      msg = "The stream contents cannot be recognized as video by the player - the content URL may point to non-video content or you may have been redirected by a proxy server or WiFi portal.";
    } else if (cause instanceof MediaCodecTrackRenderer.DecoderInitializationException &&
        ((MediaCodecTrackRenderer.DecoderInitializationException) cause).decoderName == null) {
      msg = "Your device does not have the required hardware decoder(s) to play this video.";
    } else {
      msg = e.getMessage();
    }

    player.triggerError(itemId, msg, e);
  }

  @Override
  public void onVideoFormatChanged(Format format, int trigger) {
    // The event fires only when more than one video format exists.
    int trackTypeLength = QualityTracker.getVideoFormats(trackManager.playbackState).length;
    boolean qualitySupported = trackTypeLength > 1;
    if (!qualitySupported) {
      return;
    }

    String triggerString = "";
    switch (trigger) {
      case 1:
        triggerString = "initial choice";
        break;
      case 2:
        triggerString = "api";
        break;
      case 3:
        triggerString = "auto";
        break;
      default:
        break;
    }

    // Quality index 0 is treated as adaptive selection.
    boolean isAdaptive = trackManager.selectedTracks[QualityTracker.QUALITY] == 0;

    QualityLevel qualityLevel = null;

    // The first level whose width, height and bitrate all match the new format is reported; with
    // no match, nothing is sent.
    for (QualityLevel level : trackManager.qualityLevels) {
      if (level.getWidth() == format.width &&
          level.getHeight() == format.height &&
          level.getBitrate() == format.bitrate) {
        qualityLevel = level;
        break;
      }
    }

    if (qualityLevel != null) {
      player.runJs("triggerEvent('visualQuality', '" + itemId + "', " +
          (isAdaptive ? "\'auto\'" : "\'manual\'") + ", " +
          trackManager.qualityLevels.indexOf(qualityLevel) + ", '" + triggerString + "');");
    }
  }

  @Override
  public void onAudioFormatChanged(Format format) { }

  @Override
  public void onVideoSizeChanged(int width, int height) { }

  @Override
  public void onTracksUpdated(List<com.google.android.exoplayer2.source.TrackGroup> trackGroups, boolean isInitializing) {
    // After initialization, while the tracker is not settled, the caption index is applied again
    // under the tracker's selectionKey.
    if (!isInitializing) {
      // Reapply the caption selection.
      if (!trackManager.settled) {
        trackManager.setIndex(trackManager.selectionKey,
            trackManager.selectedTracks[QualityTracker.CAPTION]);
      }
    }
  }

  @Override
  public void onWindowChanged(TimeRange timeline) {
    // Example: bounds 1000000 to 1600000 give rangeLength 600000, which makes a live stream DVR.
    long[] windowRange = new long[2];
    timeline.getCurrentBoundsMs(windowRange);

    rangeStart = windowRange[0];
    rangeEnd = windowRange[1];
    rangeLength = windowRange[1] - windowRange[0];
    updateLiveState();
  }

  @Override
  public boolean setFullscreen(final boolean fullscreen) {
    // Returns true at once; the fullscreen handler, if set, is called later on the handler's
    // thread.
    super.setFullscreen(fullscreen);

    this.handler.post(new Runnable() {
      @Override
      public void run() {
        if (controller.fullscreenHandler != null) {
          if (fullscreen) {
            controller.fullscreenHandler.onEnterFullscreen();
            return;
          }
          controller.fullscreenHandler.onExitFullscreen();
        }
      }
    });

    return true;
  }

  @Override
  public long getCurrentTime() {
    long result = 0;

    if (exoPlayer != null) {
      // In DVR mode the result is negative, measured back from the window end: position 1500000
      // with rangeEnd 1600000 and no offset gives -100000.
      if (dvr) {
        result = exoPlayer.getPosition() - rangeEnd - pendingSeek;
      } else {
        result = exoPlayer.getPosition();
      }
    }

    return result;
  }

  @Override
  public long getDuration() {
    long result = 0;

    if (exoPlayer != null) {
      // In DVR mode this is minus the window length, for example -600000 for a ten-minute window.
      if (dvr) {
        result = rangeStart - rangeEnd;
      } else {
        result = exoPlayer.getDuration();
      }
    }

    return result;
  }

  /** The ad loading reports buffering to the page itself, so the engine's next report is left out. */
  public void prepareForAds() {
    suppressBuffering = true;
  }

  public void notifyComplete() {
    player.runJs("triggerEvent('stateChange', '" + itemId + "', 'states.COMPLETE');");
  }

  /**
   * Resumes the engine timer. A paused item with an engine is paused again and not played when
   * ready. An item that has no engine but has a URL is reloaded paused, and the pending track
   * values are applied through the tracker's playback state. duration is cleared only after
   * loadMedia has passed the old value to the engine.
   */
  public void restoreState() {
    this.engine.timer.resume();

    if (this.paused && this.exoPlayer != null) {
      this.engine.pause();
      this.exoPlayer.setPlayWhenReady(false);
    } else if (this.exoPlayer == null && this.url != null) {
      loadPending = true;
      loadMedia(false);
      if (pendingTrackValues != null) {
        // Restore any pending track values.
        for (int i = 0; i < pendingTrackValues.length; ++i) {
          if (pendingTrackValues[i] != QualityTracker.UNSET) {
            trackManager.playbackState.setSelectedTrack(i, pendingTrackValues[i]);
          }
        }
      }

      this.duration = -1L;
    }
  }

  /**
   * onLoadStarted comes from load; onStopped comes from notifyObservers.
   */
  public interface Observer {
    void onLoadStarted();
    void onStopped();
  }

}
