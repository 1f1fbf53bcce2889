package com.player.events;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs {@link #tick()} on the main thread at once and then every interval until stopped: the
 * common loop of the page's time and buffer notices.
 */
public abstract class PeriodicNotifier implements Runnable {

  private final long intervalMs;
  private final Handler handler = new Handler(Looper.getMainLooper());

  protected PeriodicNotifier(long intervalMs) {
    this.intervalMs = intervalMs;
  }

  public void start() {
    // Removes any pending run first, so calling start twice does not run two loops.
    stop();
    handler.post(this);
  }

  public void stop() {
    handler.removeCallbacks(this);
  }

  protected abstract void tick();

  @Override
  public void run() {
    tick();
    // Reschedules only after tick returns, so an exception thrown in tick ends the loop.
    handler.postDelayed(this, intervalMs);
  }
}
