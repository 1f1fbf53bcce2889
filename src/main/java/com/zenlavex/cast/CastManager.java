package com.zenlavex.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.util.HashSet;

public final class CastManager{

    /**
     * Assigned by initialize(), so getInstance() throws until the host has called it.
     */
    private static CastManager instance;
    VideoCastManager castManager;
    private CastListenerRegistry listeners;

    /**
     * Returns a shared instance of the cast manager.
     */
    public static CastManager getInstance() {
        // Fails fast instead of returning null, so callers must check isInitialized() first when
        // setup may not have happened yet.
        if (instance == null) {
            throw new IllegalStateException("CastManager has not been initialized!");
        }
        return instance;
    }

    /**
     * Sets up the shared instance over the cast library's manager for the given context, with empty
     * listener sets. Players built afterwards can cast.
     */
    public static void initialize(Context context) {
        CastManager manager = new CastManager();
        manager.castManager = VideoCastManager.initialize(context);
        manager.listeners = new CastListenerRegistry();
        manager.listeners.castStateListeners = new HashSet<>();
        manager.listeners.playbackListeners = new HashSet<>();
        manager.listeners.playlistListeners = new HashSet<>();
        manager.listeners.uiListeners = new HashSet<>();
        manager.listeners.connectionListeners = new HashSet<>();
        instance = manager;
    }

    /**
     * Returns true if the cast manager has been initialized.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Adds a MediaRouter button to the given menu and returns its item.
     *
     * @param menu        Menu to add the button to
     * @param menuId      Id of the menu item
     */
    public final MenuItem addRouterButton(Menu menu, int menuId) {
        // Forwards to the library, which returns the menu item that holds the media route button.
        return castManager.addMediaRouterButton(menu, menuId);
    }

    /**
     * Seeks the remote media to a new position.
     *
     * @param position Target position
     */
    protected final void seekTo(int position) {
        // The position is passed to the library's seek unchanged.
        castManager.seek(position);
    }

    /**
     * Adds a playback listener.
     */
    public final void addPlaybackListener(CastListeners.PlaybackListener listener) {
        // Listeners live in a Set, so adding the same listener twice keeps a single entry.
        listeners.playbackListeners.add(listener);
    }

    /**
     * Adds a playlist listener.
     */
    public final void addPlaylistListener(CastListeners.PlaylistListener listener) {
        listeners.playlistListeners.add(listener);
    }

    /**
     * Adds a cast state listener.
     */
    public final void addCastStateListener(CastListeners.CastStateListener listener) {
        listeners.castStateListeners.add(listener);
    }

    /**
     * Adds a cast connection listener.
     */
    public final void addConnectionListener(CastListeners.ConnectionListener listener) {
        listeners.connectionListeners.add(listener);
    }

    /**
     * Adds a UI listener.
     */
    public final void addUiListener(CastListeners.UiListener listener) {
        listeners.uiListeners.add(listener);
    }

    /**
     * Sets the active track ids of the remote media.
     */
    protected final void setActiveTracks(long[] trackIds) {
        castManager.setActiveTrackIds(trackIds);
    }

    /**
     * Cleanly removes a playback listener.
     */
    public final void removePlaybackListener(CastListeners.PlaybackListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.playbackListeners.remove(listener);
    }

    /**
     * Cleanly removes a playlist listener.
     */
    public final void removePlaylistListener(CastListeners.PlaylistListener listener) {
        listeners.playlistListeners.remove(listener);
    }

    /**
     * Cleanly removes a cast state listener.
     */
    public final void removeCastStateListener(CastListeners.CastStateListener listener) {
        listeners.castStateListeners.remove(listener);
    }

    /**
     * Cleanly removes a cast connection listener.
     */
    public final void removeConnectionListener(CastListeners.ConnectionListener listener) {
        listeners.connectionListeners.remove(listener);
    }

    /**
     * Cleanly removes a UI listener.
     */
    public final void removeUiListener(CastListeners.UiListener listener) {
        listeners.uiListeners.remove(listener);
    }

    /**
     * Calls to this method must be matched by calls to endUiUse(), because the library keeps a
     * counter of active UI users.
     */
    public final void beginUiUse() {
        castManager.incrementUiCounter();
    }

    public final void endUiUse() {
        castManager.decrementUiCounter();
    }

    /**
     * These queries read the remote session's state, not local playback.
     */
    public final boolean isMediaPlaying() {
        return castManager.isRemoteMediaPlaying();
    }

    public final boolean isMediaLoaded() {
        return castManager.isRemoteMediaLoaded();
    }

    public final boolean isCastConnected() {
        return castManager.isConnected();
    }

}
