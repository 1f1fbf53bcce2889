/*
 * Declares five empty listener interfaces, each kept in its own CastManager listener set.
 */
package com.zenlavex.cast;

public interface CastListeners {

    interface ConnectionListener {

    }

    interface UiListener {

    }

    interface PlaybackListener {

    }

    interface PlaylistListener {

    }

    interface CastStateListener {
    }
}
