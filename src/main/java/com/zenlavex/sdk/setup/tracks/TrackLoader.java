package com.zenlavex.sdk.setup.tracks;

import android.content.Context;
import android.util.Log;

import com.zenlavex.config.PlayerConfig;
import com.zenlavex.sdk.licensing.keys.KeyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the licensed features a setup uses and checks each against the key the page reported.
 */
public final class TrackLoader {

    /**
     * ADS comes before DRM; an empty array when the config uses neither.
     */
    public static Track[] fromConfig(PlayerConfig config) {
        List<Track> tracks = new ArrayList<>();
        if (config.hasAds()) {
            tracks.add(Track.ADS);
        }
        // A playlist item with media extras carries a DRM callback.
        if (config.hasPlaylistTracks()) {
            tracks.add(Track.DRM);
        }
        // Each feature appears at most once.
        return tracks.toArray(new Track[0]);
    }

    /**
     * The page enforces the licence; a feature the key does not cover is reported here.
     */
    public static void load(Context context, Track track, KeyType keyType) {
        // Only logs; nothing is thrown and setup goes on. DRM always logs, since no key type
        // covers it.
        if (!track.isCoveredBy(keyType)) {
            Log.w("TrackLoader", "The licence key (" + keyType + ") does not cover " + track
                    + " in " + context.getPackageName() + ".");
        }
    }
}
