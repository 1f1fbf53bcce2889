package com.media.player.core.progress;

import android.os.Handler;
import android.os.Looper;

import com.jwplayer.ima.PlayerEventSender;
import com.zenlavex.sdk.engine.PlaybackState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * While an ad plays, tells the page its position and duration (the adTime event) every
 * {@link #INTERVAL_MS} ms.
 */
public final class ContentProgressUpdater implements Runnable {
    private static final long INTERVAL_MS = 250;

    private final PlaybackState holder;
    private final PlayerEventSender eventSender;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ContentProgressUpdater(PlaybackState holder, PlayerEventSender eventSender) {
        this.holder = holder;
        this.eventSender = eventSender;
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        try {
            JSONObject message = eventSender.buildBaseParams();
            message.put("position", holder.getPosition() / 1000f);
            message.put("duration", holder.getDuration() / 1000f);
            eventSender.player.runJs("playerInstance.trigger('adTime', " + message.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.postDelayed(this, INTERVAL_MS);
    }
}
