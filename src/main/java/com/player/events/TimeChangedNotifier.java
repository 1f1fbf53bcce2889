package com.player.events;

import com.e.a.webplayer.playback.ExoPlayback;
import com.zenlavex.sdk.player.PlayerCore;

/**
 * Sends the page the native position and duration (seconds) while the content plays.
 */
public final class TimeChangedNotifier extends PeriodicNotifier {

  private final PlayerCore player;
  private final ExoPlayback playback;

  public TimeChangedNotifier(PlayerCore player, ExoPlayback playback) {
    super(250L);
    this.player = player;
    this.playback = playback;
  }

  @Override
  public void tick() {
    // Sent every 250 ms whether or not the time changed. Example: 90000 ms becomes 90.0.
    player.runJs("triggerEvent('time', '" + playback.itemId + "', "
        + playback.getCurrentTime() / 1000f + ", " + playback.getDuration() / 1000f + ");");
  }
}
