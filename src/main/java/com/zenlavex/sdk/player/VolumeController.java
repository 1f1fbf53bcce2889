package com.zenlavex.sdk.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import com.velsarix.sdk.core.bridge.PlayerEventBridge;

/**
 * Routes the Activity's hardware volume keys to the music stream while playback is about to start,
 * and back to the default stream on pause or complete.
 */
public final class VolumeController implements com.e.a.model.callback.AdCallbacks.BeforePlayListener, com.e.a.model.callback.MediaCallbacks.CompleteListener, com.e.a.model.callback.MediaCallbacks.PauseListener {

    private Context context;

    public VolumeController(Context context, PlayerEventBridge eventBridge) {
        this.context = context;
        eventBridge.addBeforePlayListener(this);
        eventBridge.addCompleteListener(this);
        eventBridge.addPauseListener(this);
    }

    /**
     * Does nothing when the context is not an Activity, since only an Activity has a volume
     * control stream.
     */
    private void resetVolumeStream() {
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }

    /**
     * Called before play, so the volume keys adjust media volume during playback.
     */
    @Override public final void onBeforePlay() {
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Pausing hands the volume keys back to the default stream.
     */
    @Override public final void onPause(PlaybackState state) {
        resetVolumeStream();
    }

    @Override public final void onComplete() {
        resetVolumeStream();
    }

}
