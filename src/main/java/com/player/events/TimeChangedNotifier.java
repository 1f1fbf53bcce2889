package com.player.events;

import android.os.Handler;
import android.os.Looper;

import com.e.a.webplayer.playback.ExoPlayback;
import com.zenlavex.sdk.player.PlayerCore;

/**
 * Sends the page the native position and duration (seconds) while the content plays.
 */
public final class TimeChangedNotifier implements Runnable {

  private static final long INTERVAL_MS = 250L;

  private final PlayerCore player;
  private final ExoPlayback playback;
  private final Handler handler = new Handler(Looper.getMainLooper());

  public TimeChangedNotifier(PlayerCore player, ExoPlayback playback) {
    this.player = player;
    this.playback = playback;
  }

  public void start() {
    stop();
    handler.post(this);
  }

  public void stop() {
    handler.removeCallbacks(this);
  }

  public void tick() {
    player.runJs("triggerEvent('time', '" + playback.itemId + "', "
        + playback.getCurrentTime() / 1000f + ", " + playback.getDuration() / 1000f + ");");
  }

  @Override
  public void run() {
    tick();
    handler.postDelayed(this, INTERVAL_MS);
  }
}
