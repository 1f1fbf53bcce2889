/*
 * Rewrites playlist item image URLs and caption track file URLs so that references which are not
 * http or https point at a fixed intercept host. The matching remove methods strip that exact
 * prefix back off. Both directions modify the items in place.
 */
package com.e.a.util;

import java.util.List;

import com.e.hls.text.CaptionParser;
import com.player.core.media.playlist.PlaylistItem;

/**
 * Adds and removes the intercept prefix on playlist item images and track files.
 */
public final class MediaRegistry {

    private static final String INTERCEPT_SCHEME = "http://";
    private static final String INTERCEPT_AUTH = "intercept.example";
    private static final String INTERCEPT_PREFIX = INTERCEPT_SCHEME + INTERCEPT_AUTH + "/";

    public static String addInterceptPrefix(String url) {
        if (url == null || url.startsWith(INTERCEPT_SCHEME) || url.startsWith("https://")) {
            return url;
        }
        return INTERCEPT_PREFIX + url;
    }

    private static String removeInterceptPrefix(String url) {
        // Only the exact prefix is stripped, so the example above gives back "img/a.png", while an
        // ordinary http URL passes through untouched.
        if (url == null || !url.startsWith(INTERCEPT_PREFIX)) {
            return url;
        }
        return url.substring(INTERCEPT_PREFIX.length());
    }

    /**
     * A null list is ignored, but a null item inside it would throw.
     */
    public static void addInterceptPrefixes(List<PlaylistItem> ads) {
        if (ads == null) {
            return;
        }
        for(PlaylistItem item : ads) {
            item.setImage(addInterceptPrefix(item.getImage()));
            final List<CaptionParser> tracks = item.getTracks();
            if (tracks != null) {
                for(CaptionParser track : tracks) {
                    track.setFile(addInterceptPrefix(track.getFile()));
                }
            }
        }
    }

    /**
     * Unlike the playlist overload, a null list passed here throws.
     */
    public static void removeInterceptPrefixes(List<CaptionParser> list) {
        for(CaptionParser item : list) {
            item.setFile(removeInterceptPrefix(item.getFile()));
        }
    }

    public static void removeInterceptPrefixes(PlaylistItem ad) {
        ad.setImage(removeInterceptPrefix(ad.getImage()));
        final List<CaptionParser> tracks = ad.getTracks();
        if (tracks != null) {
            removeInterceptPrefixes(tracks);
        }
    }
}
