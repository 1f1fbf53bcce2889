package com.zenlavex.sdk.player;

import com.zenlavex.sdk.player.command.Command;

/**
 * Passes the callback on to the player when the handler for its current
 * playback state is a buffering state.
 */
public final class TimeoutHandler implements com.e.a.model.callback.MediaCallbacks.DisplayClickListener {

    PlayerCore player;

    /**
     * Acts only when the command for the current state is a BufferingState; any other command,
     * including null, is ignored.
     */
    @Override public final void onDisplayClick() {
        // Uses the state field of PlayerState, so the lookup depends on that listener having seen
        // the latest state event.
        Command command = player.getCommand(player.playerState.state);
        if (command instanceof PlayerCore.BufferingState) {
            player.execute((PlayerCore.BufferingState) command);
        }
    }

}
