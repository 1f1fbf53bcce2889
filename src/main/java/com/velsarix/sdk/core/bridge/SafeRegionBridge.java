package com.velsarix.sdk.core.bridge;

import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.JavascriptInterface;

import com.zenlavex.sdk.player.PlayerCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge to handle safe region data from the Javascript player code.
 * Each result of getSafeRegion() is converted from dp to pixels and handed
 * to the oldest pending callback of the player; a result that cannot be read
 * removes that callback unanswered.
 */
public final class SafeRegionBridge {

  public PlayerCore player;
  private Handler handler;

  public SafeRegionBridge(Handler handler) {
    this.handler = handler;
  }

  @JavascriptInterface
  public final void onSafeRegion(final String safeRegionString) {
    // JavascriptInterface calls arrive on a WebView thread, so the work is posted to the handler.
    handler.post(new Runnable() {
      @Override
      public void run() {
        PlayerCore core = SafeRegionBridge.this.player;
        // A result with no pending listener is dropped.
        if (!core.safeRegionListeners.isEmpty()) {
          try {
            JSONObject region = new JSONObject(safeRegionString);
            // dp to pixels, truncated: 100 dp at density 2.0 gives 200.
            int x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("x"),
                core.context.getResources().getDisplayMetrics());
            int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("y"),
                core.context.getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("width"),
                core.context.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, region.getInt("height"),
                core.context.getResources().getDisplayMetrics());
            // Listeners are answered in request order, one per result.
            core.safeRegionListeners.poll().onSafeRegion(x, y, width, height);
          } catch (JSONException e) {
            Log.e("SAFEREGION", "Could not parse output of getSafeRegion().");
            core.safeRegionListeners.poll();
          }
        }
      }
    });
  }
}
