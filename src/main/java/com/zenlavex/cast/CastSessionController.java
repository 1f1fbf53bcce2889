package com.zenlavex.cast;

import android.content.Context;

import com.zenlavex.sdk.PlayerController;
import com.zenlavex.sdk.player.PlayerCore;
import com.zenlavex.sdk.player.PlayerState;
import com.e.a.model.callback.MediaCallbacks;
import com.e.hls.text.CaptionParser;
import com.player.core.media.playlist.PlaylistItem;

import java.util.List;

/**
 * A single object takes every cast callback type and also follows playlist item changes from the
 * local player.
 */
public final class CastSessionController implements CastListeners.PlaybackListener,
        CastListeners.PlaylistListener, CastListeners.CastStateListener, CastListeners.ConnectionListener,
        CastListeners.UiListener, MediaCallbacks.CuesListener {

    public PlayerCore player;
    public CastManager castManager;
    private PlayerState viewModel;
    private PlayerController settings;
    private Context context;

    public CastSessionController(Context context, CastManager castManager, PlayerState viewModel,
                                 PlayerController settings) {
        this.context = context;
        this.castManager = castManager;
        this.viewModel = viewModel;
        this.settings = settings;

        // Registers for all five listener kinds at construction; release() removes them again.
        this.castManager.addUiListener(this);
        this.castManager.addConnectionListener(this);
        this.castManager.addCastStateListener(this);
        this.castManager.addPlaybackListener(this);
        this.castManager.addPlaylistListener(this);
    }

    /**
     * Removes this controller's listeners from the manager, which outlives the player.
     */
    public final void release() {
        this.castManager.removeUiListener(this);
        this.castManager.removeConnectionListener(this);
        this.castManager.removeCastStateListener(this);
        this.castManager.removePlaybackListener(this);
        this.castManager.removePlaylistListener(this);
    }

    // Hides the captions button unless the item has a supported track, and shows it otherwise
    private void hideCaptionButton(PlaylistItem item) {
        if (item == null) {
            return;
        }
        List<CaptionParser> captions = item.getTracks();
        boolean hide = true;
        if (captions != null) {
            for (CaptionParser track : captions) {
                if (CaptionSupport.isSupported(track.getLabel())) {
                    hide = false;
                    break;
                }
            }
        }
        if (hide) {
            // player is never assigned in this class and must be set before an item change
            // arrives.
            player.runJs("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = 'none';");
        } else {
            player.runJs("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = '';");
        }
    }

    @Override
    public final void onPlaylistItem(int index, PlaylistItem item) {
        // Syncs the cast state first, then hides the captions button only while casting.
        player.updateCastState();
        if (player.providerRegistry.currentIndex == 1) {
            hideCaptionButton(item);
        }
    }
}
