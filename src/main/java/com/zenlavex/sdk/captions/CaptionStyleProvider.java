package com.zenlavex.sdk.captions;

import android.graphics.Color;
import android.view.accessibility.CaptioningManager;

import com.zenlavex.config.PlayerConfig;

/**
 * Gives the player the system caption style the user chose in the accessibility settings.
 */
public final class CaptionStyleProvider {

    public final CaptioningManager captioningManager;

    public CaptionStyleProvider(CaptioningManager captioningManager) {
        this.captioningManager = captioningManager;
    }

    /**
     * Clears the config's caption style, so only what the system style sets afterwards applies.
     */
    public static void clearCaptionStyle(PlayerConfig config) {
        // Null means unset. Each caption setting stays unset until the system style sets it again.
        config.setCaptionsColor(null);
        config.setCaptionsFontOpacity(null);
        config.setCaptionsFontSize(null);
        config.setCaptionsBackgroundColor(null);
        config.setCaptionsBackgroundOpacity(null);
        config.setCaptionsWindowColor(null);
        config.setCaptionsWindowOpacity(null);
        config.setCaptionsEdgeStyle(null);
    }

    /**
     * The alpha of an ARGB color as a percentage, 0 to 100.
     */
    public static int colorOpacity(int argb) {
        // The float divisor keeps the fraction: alpha 128 gives 12800/255 = 50.2, which rounds to
        // 50; alpha 255 gives 100; alpha 0 gives 0.
        return Math.round(Color.alpha(argb) * 100 / 255f);
    }
}
