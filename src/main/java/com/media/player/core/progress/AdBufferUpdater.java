package com.media.player.core.progress;

import com.player.events.PeriodicNotifier;
import com.zenlavex.sdk.engine.PlaybackState;
import com.zenlavex.sdk.player.PlayerCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * From the moment an ad buffers, tells the page how much of it is buffered (the bufferChange
 * event) every 500 ms, as the content's buffer notices do.
 */
public final class AdBufferUpdater extends PeriodicNotifier {
    private final PlayerCore player;
    private final PlaybackState adPlayer;

    public AdBufferUpdater(PlayerCore player, PlaybackState adPlayer) {
        super(500L);
        this.player = player;
        this.adPlayer = adPlayer;
    }

    @Override
    protected void tick() {
        try {
            JSONObject message = new JSONObject();
            message.put("bufferPercent", adPlayer.getBufferedPercent());
            // Milliseconds to seconds for the page. Example: 1500 ms becomes 1.5.
            message.put("position", adPlayer.getPosition() / 1000f);
            message.put("duration", adPlayer.getDuration() / 1000f);
            // Sent on every tick whether or not the percent changed, unlike the content's buffer
            // notice.
            player.runJs("playerInstance.trigger('bufferChange', " + message.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
