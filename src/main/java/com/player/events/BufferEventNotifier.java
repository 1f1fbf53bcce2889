package com.player.events;

import android.os.Handler;
import android.os.Looper;

import com.e.a.webplayer.playback.ExoPlayback;
import com.zenlavex.sdk.engine.PlaybackState;
import com.zenlavex.sdk.player.PlayerCore;

/**
 * Sends the page how much of the content is buffered (percent), with the position and duration
 * (seconds), each time it changes.
 */
public final class BufferEventNotifier implements Runnable {

  private static final long INTERVAL_MS = 500L;

  private final PlayerCore player;
  private final PlaybackState playbackState;
  private final ExoPlayback playback;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private int lastPercent = -1;

  public BufferEventNotifier(PlayerCore player, PlaybackState playbackState, ExoPlayback playback) {
    this.player = player;
    this.playbackState = playbackState;
    this.playback = playback;
  }

  public void start() {
    stop();
    handler.post(this);
  }

  public void stop() {
    handler.removeCallbacks(this);
  }

  @Override
  public void run() {
    int percent = playbackState.getBufferedPercent();
    if (percent != lastPercent) {
      lastPercent = percent;
      player.runJs("triggerEvent('bufferChange', '" + playback.itemId + "', " + percent + ", "
          + playback.getCurrentTime() / 1000f + ", " + playback.getDuration() / 1000f + ");");
    }
    handler.postDelayed(this, INTERVAL_MS);
  }
}
