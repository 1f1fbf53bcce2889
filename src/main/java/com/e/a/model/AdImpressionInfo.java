package com.e.a.model;

import com.e.a.l.ads.AdPosition;
import com.e.a.l.ads.AdProvider;
import com.player.core.media.playlist.FileRef;

public class AdImpressionInfo {
    private AdPosition source;
    private String adSystem, adTitle;
    private AdProvider creative;
    private String creativeType, linear;
    private FileRef mediaFile;
    private String tag, vastVersion, wrapper;

    /**
     * EventParser.parseAdImpression builds this. Every String field is read with optString, so an absent
     * key gives an empty string, never null. mediaFile is whatever FileRef.fromJson returns for an
     * optional object.
     */
    public AdImpressionInfo(AdPosition source, String adSystem, String adTitle, AdProvider creative,
                            String creativeType, String linear, FileRef mediaFile, String tag,
                            String vastVersion, String wrapper) {
        this.source = source;
        this.adSystem = adSystem;
        this.adTitle = adTitle;
        this.creative = creative;
        this.creativeType = creativeType;
        this.linear = linear;
        this.mediaFile = mediaFile;
        this.tag = tag;
        this.vastVersion = vastVersion;
        this.wrapper = wrapper;
    }
}
