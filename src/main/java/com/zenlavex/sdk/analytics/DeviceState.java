package com.zenlavex.sdk.analytics;

import com.zenlavex.sdk.player.PlayerCore;

/**
 * The device values the page's analytics report (its analyticsValues): screen orientation (0
 * portrait, 1 landscape), network type and whether the player is casting. Each change is written
 * to the page.
 */
public final class DeviceState {

    public PlayerCore player;

    public void setOrientation(int orientation) {
        update("orientation", orientation);
    }

    public void setNetworkType(int networkType) {
        update("networkType", networkType);
    }

    public void setCasting(boolean casting) {
        update("casting", casting);
    }

    private void update(String key, Object value) {
        // Values set before the player is linked are dropped, not queued.
        if (player != null) {
            // Only ints and booleans reach this point, and their toString is a valid JS literal,
            // e.g. "analyticsValues.casting = true;". Writes made before the page defines
            // analyticsValues are ignored.
            player.runJs("if (window.analyticsValues) { analyticsValues." + key + " = " + value + "; }");
        }
    }
}
