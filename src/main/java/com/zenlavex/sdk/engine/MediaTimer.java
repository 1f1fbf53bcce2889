package com.zenlavex.sdk.engine;

/**
 * The content clock of the engine, read by the ad schedule: the content player's position and
 * duration in ms, kept at their last values while no content player runs (during an ad), and held
 * at the start from a reset (a pre-roll) until content is loaded again.
 */
public final class MediaTimer {

  private final AdSession session;
  private long position;
  /**
   * -1 until content reports a duration, matching an unknown duration.
   */
  private long duration = -1L;
  private boolean held;

  MediaTimer(AdSession session) {
    this.session = session;
  }

  public long getPosition() {
    update();
    return position;
  }

  public long getDuration() {
    update();
    return duration;
  }

  /** Back to the start and held there, as before a pre-roll. */
  public void reset() {
    // Only the position is reset; the duration keeps its last value.
    position = 0L;
    held = true;
  }

  /** Follows the content player again. */
  public void resume() {
    held = false;
  }

  private void update() {
    PlaybackState holder = session.holder;
    // While held, or while no content player exists, the last values are returned.
    if (!held && holder != null) {
      position = holder.getPosition();
      duration = holder.getDuration();
    }
  }
}
