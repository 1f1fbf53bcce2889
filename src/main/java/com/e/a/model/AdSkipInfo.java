package com.e.a.model;

import com.e.a.l.ads.AdProvider;

/**
 * EventParser.parseAdSkip builds this from the creative, creativetype and tag keys.
 */
public class AdSkipInfo {
    private AdProvider creative;
    private String creativeType, tag;

    public AdSkipInfo(AdProvider creative, String creativeType, String tag) {
        this.creative = creative;
        this.creativeType = creativeType;
        this.tag = tag;
    }
}
