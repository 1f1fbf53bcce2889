package com.zenlavex.sdk.player;

import java.util.ArrayList;
import java.util.List;
import com.zenlavex.sdk.setup.tracks.Track;

/**
 * Holds the available track groups and the selected one.
 */
public final class TrackSelector {

    /**
     * Starts empty; selected stays null until a group is assigned.
     */
    List<Group> groups = new ArrayList<>();
    Group selected;

    /**
     * A named group of tracks.
     */
    final class Group {

        String name;
        Track[] tracks;
        boolean adaptive;

        /**
         * The varargs array is stored as passed, so a caller that keeps it shares it with this
         * group.
         */
        public Group(String name, boolean adaptive, Track... tracks) {
            this.name = name;
            this.tracks = tracks;
            this.adaptive = adaptive;
        }
    }
}
