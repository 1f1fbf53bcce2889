package com.jwplayer.ima;

import com.zenlavex.sdk.engine.AdSession;
import com.zenlavex.sdk.engine.PlaybackState;

/**
 * Tells IMA and the {@link AdScheduler} how far the content has played. While an ad plays, or
 * before the content's duration is known, the progress is not ready.
 */
public final class AdEventListener implements com.google.ads.a.a.b.a.b_2 {
    private final AdSession contentPlayer;

    /** The ad player of the current ad request. */
    public VideoAdPlayer adPlayer;

    public AdEventListener(AdSession contentPlayer) {
        this.contentPlayer = contentPlayer;
    }

    @Override
    public com.google.ads.a.a.b.a.d_2 a() {
        PlaybackState holder = contentPlayer.holder;
        if ((adPlayer != null && adPlayer.active) || holder == null || holder.getDuration() <= 0) {
            return com.google.ads.a.a.b.a.d_2.a;
        }
        return new com.google.ads.a.a.b.a.d_2(holder.getPosition(), holder.getDuration());
    }
}
