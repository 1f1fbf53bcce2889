/*
 * Registers itself on the event bridge for ad-complete and ad-skipped events. On each of these
 * events it calls simulateTap on the player, but only when the device runs API 18 or lower.
 */
package com.e.a.util;

import android.os.Build;

import com.e.a.model.callback.AdCallbacks;
import com.zenlavex.sdk.player.PlayerCore;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;

/**
 * Calls {@link PlayerCore#simulateTap()} on API level 18 and below whenever an ad
 * completes or is skipped.
 */
public final class LegacyWebViewFixer implements AdCallbacks.AdCompleteListener, AdCallbacks.AdSkippedListener {

    /**
     * Registration happens in the constructor, so creating an instance is enough to activate it;
     * nothing here removes the listeners.
     */
    public LegacyWebViewFixer(PlayerCore player,
                              PlayerEventBridge eventBridge) {
        mPlayer = player;
        eventBridge.addAdCompleteListener(this);
        eventBridge.addAdSkippedListener(this);
    }

    private void refreshIfLegacy() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mPlayer.simulateTap();
        }
    }

    @Override
    public void onAdComplete(String tag) {
        refreshIfLegacy();
    }

    @Override
    public void onAdSkipped(String tag) {
        refreshIfLegacy();
    }

    private PlayerCore mPlayer;
}
