package com.zenlavex.sdk.player;

import com.e.a.webplayer.playback.Command;

/**
 * On a display click, asks the page for its safe region when the current provider wants it.
 */
public final class SafeRegionRequester implements com.e.a.model.callback.MediaCallbacks.DisplayClickListener {

    /**
     * Must be set before the first click; it is not checked for null.
     */
    PlayerCore player;

    /**
     * Acts only when the current provider is a SafeRegionListener (the safe-region callback); any other
     * provider, including null, is ignored.
     */
    @Override public final void onDisplayClick() {
        // The provider at the registry's current index; the check below also passes over a null.
        Command command = player.getProvider(player.providerRegistry.currentIndex);
        if (command instanceof PlayerCore.SafeRegionListener) {
            player.requestSafeRegion((PlayerCore.SafeRegionListener) command);
        }
    }

}
