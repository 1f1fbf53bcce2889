package com.zenlavex.sdk.cast;

import com.e.a.webplayer.playback.Command;
import com.player.core.media.playlist.Source;
import com.zenlavex.cast.CastManager;
import com.zenlavex.config.PlayerConfig;

/**
 * Provider that plays on the cast device (provider slot 1). Playback runs on the receiver, which
 * reports no position or duration back to this provider.
 */
public final class CastPlayback extends Command {

    private final CastManager castManager;

    public CastPlayback(CastManager castManager, PlayerConfig config) {
        super(config);
        this.castManager = castManager;
    }

    @Override
    public long getDuration() {
        // -1 means an unknown duration, as it does for the native engine.
        return -1;
    }

    @Override
    public long getCurrentTime() {
        // Always 0, since the receiver sends no position back.
        return 0;
    }

    /**
     * Any source can be handed to a connected receiver.
     */
    @Override
    public boolean canPlay(Source source) {
        // The source is ignored; only the connection state decides.
        return castManager.isCastConnected();
    }
}
