/*
 * Each tick starts from the event sender's base parameters, adds the ad player's position and
 * duration, and runs the adTime trigger through the sender's player.
 */
package com.media.player.core.progress;

import com.jwplayer.ima.PlayerEventSender;
import com.player.events.PeriodicNotifier;
import com.zenlavex.sdk.engine.PlaybackState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * While an ad plays, tells the page its position and duration (the adTime event) every 250 ms.
 */
public final class AdTimeUpdater extends PeriodicNotifier {
    private final PlaybackState adPlayer;
    private final PlayerEventSender eventSender;

    public AdTimeUpdater(PlaybackState adPlayer, PlayerEventSender eventSender) {
        super(250L);
        this.adPlayer = adPlayer;
        this.eventSender = eventSender;
    }

    @Override
    protected void tick() {
        try {
            JSONObject message = eventSender.buildBaseParams();
            // Dividing by 1000f gives seconds as a float, for example 12500 ms becomes 12.5.
            message.put("position", adPlayer.getPosition() / 1000f);
            message.put("duration", adPlayer.getDuration() / 1000f);
            eventSender.player.runJs("playerInstance.trigger('adTime', " + message.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
