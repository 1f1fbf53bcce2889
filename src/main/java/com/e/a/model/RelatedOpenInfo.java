package com.e.a.model;

import com.player.core.media.playlist.PlaylistItem;

import java.util.List;

public class RelatedOpenInfo {

    private String method, relatedFile;
    private List<PlaylistItem> items;

    /**
     * EventParser.parseRelatedOpen requires all three keys, so none of these values is missing there.
     */
    public RelatedOpenInfo(String method, String relatedFile, List<PlaylistItem> items) {
        this.method = method;
        this.relatedFile = relatedFile;
        this.items = items;
    }
}
