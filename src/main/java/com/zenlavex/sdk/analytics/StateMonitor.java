/*
 * Registers itself for the context's component callbacks when it is built. Each configuration
 * change becomes the device state's orientation code: 1 for landscape, 0 for anything else,
 * including undefined.
 */
package com.zenlavex.sdk.analytics;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Keeps the device state's orientation current while the player runs.
 */
public final class StateMonitor implements ComponentCallbacks {

    private final DeviceState deviceState;

    public StateMonitor(Context context, DeviceState deviceState) {
        this.deviceState = deviceState;
        context.registerComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        deviceState.setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
    }

    @Override
    public void onLowMemory() {
    }
}
