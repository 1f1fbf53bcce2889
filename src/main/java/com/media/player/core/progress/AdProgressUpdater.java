package com.media.player.core.progress;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.sdk.engine.PlaybackState;
import com.zenlavex.sdk.player.PlayerCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * From the moment an ad buffers, tells the page how much of it is buffered (the bufferChange
 * event) every {@link #INTERVAL_MS} ms, as the content's buffer notices do.
 */
public final class AdProgressUpdater implements Runnable {
    private static final long INTERVAL_MS = 500;

    private final PlayerCore player;
    private final PlaybackState holder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdProgressUpdater(PlayerCore player, PlaybackState holder) {
        this.player = player;
        this.holder = holder;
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
            JSONObject message = new JSONObject();
            message.put("bufferPercent", holder.getBufferedPercent());
            message.put("position", holder.getPosition() / 1000f);
            message.put("duration", holder.getDuration() / 1000f);
            player.runJs("playerInstance.trigger('bufferChange', " + message.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.postDelayed(this, INTERVAL_MS);
    }
}
