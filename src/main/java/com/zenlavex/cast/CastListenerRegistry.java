/*
 * Groups the five listener sets that CastManager.initialize fills with empty HashSets and whose
 * add and remove methods change them; it is also a VideoCastConsumer.
 */
package com.zenlavex.cast;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import java.util.Set;

public final class CastListenerRegistry implements VideoCastConsumer {
    Set<CastListeners.CastStateListener> castStateListeners;
    Set<CastListeners.PlaybackListener> playbackListeners;
    Set<CastListeners.PlaylistListener> playlistListeners;
    Set<CastListeners.UiListener> uiListeners;
    Set<CastListeners.ConnectionListener> connectionListeners;
}
