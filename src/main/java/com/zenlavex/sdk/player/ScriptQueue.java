package com.zenlavex.sdk.player;

import java.util.ArrayList;
import java.util.List;
import com.zenlavex.sdk.setup.tracks.Track;

/**
 * Holds the scripts that wait for the page and the setup script that waits for the skin.
 */
public final class ScriptQueue {

    /**
     * Starts empty; setupScript stays null until a setup script is assigned.
     */
    List<QueuedScript> scripts = new ArrayList<>();
    /**
     * Kept apart from scripts, as it waits for the skin rather than the page.
     */
    QueuedScript setupScript;

    /**
     * A script with the tracks it loads.
     */
    final class QueuedScript {

        String script;
        /**
         * An empty array when the constructor gets no tracks.
         */
        Track[] tracks;
        boolean adaptive;

        /**
         * The varargs array is stored as passed, so a caller that keeps it shares it with this
         * script.
         */
        public QueuedScript(String script, boolean adaptive, Track... tracks) {
            this.script = script;
            // Not copied; see the constructor comment.
            this.tracks = tracks;
            this.adaptive = adaptive;
        }
    }
}
