package com.e.a.model;

import com.player.core.media.playlist.PlaylistItem;

public class RelatedPlayInfo {

    // true unless the item was started with method "manual"
    private boolean automatic;
    private PlaylistItem item;

    /**
     * The parameter order is item, then automatic, which is the reverse of the field order.
     */
    public RelatedPlayInfo(PlaylistItem item, boolean automatic) {
        this.automatic = automatic;
        this.item = item;
    }
}
