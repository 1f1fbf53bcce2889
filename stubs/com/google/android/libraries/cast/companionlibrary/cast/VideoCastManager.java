// Stand-in for the cast companion library's VideoCastManager (not served here): a manager with no
// cast device, so it is never connected and its remote calls do nothing.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public class VideoCastManager {

    /**
     * A manager for the given context; with no cast device it has nothing to discover.
     */
    public static VideoCastManager initialize(Context context) {
        // A new manager on each call; the library's initialize keeps one instance.
        return new VideoCastManager();
    }

    /**
     * There is no media route to offer, so the menu keeps whatever item it already has under the id.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuId) {
        return menu.findItem(menuId);
    }

    /**
     * Without a connected receiver there is no remote media to seek.
     */
    public void seek(int position) {
    }

    /**
     * Without a connected receiver there are no remote tracks to select.
     */
    public void setActiveTrackIds(long[] trackIds) {
    }

    /**
     * Without a cast device there is no cast UI to keep track of.
     */
    public void incrementUiCounter() {
    }

    public void decrementUiCounter() {
    }

    public boolean isRemoteMediaPlaying() {
        return false;
    }

    public boolean isRemoteMediaLoaded() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }
}
