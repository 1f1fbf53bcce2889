package com.player.events;

import com.e.a.webplayer.playback.ExoPlayback;
import com.zenlavex.sdk.engine.PlaybackState;
import com.zenlavex.sdk.player.PlayerCore;

/**
 * Sends the page how much of the content is buffered (percent), with the position and duration
 * (seconds), each time it changes.
 */
public final class BufferEventNotifier extends PeriodicNotifier {

  private final PlayerCore player;
  private final PlaybackState playbackState;
  private final ExoPlayback playback;
  /**
   * Starts at -1 so the first tick sends for any percent from 0 up.
   */
  private int lastPercent = -1;

  public BufferEventNotifier(PlayerCore player, PlaybackState playbackState, ExoPlayback playback) {
    super(500L);
    this.player = player;
    this.playbackState = playbackState;
    this.playback = playback;
  }

  @Override
  protected void tick() {
    int percent = playbackState.getBufferedPercent();
    // Only sent on change. Position and duration, in seconds, are taken as they stand at that
    // tick.
    if (percent != lastPercent) {
      lastPercent = percent;
      player.runJs("triggerEvent('bufferChange', '" + playback.itemId + "', " + percent + ", "
          + playback.getCurrentTime() / 1000f + ", " + playback.getDuration() / 1000f + ");");
    }
  }
}
