package com.e.a.model;

import com.e.a.l.ads.AdProvider;

/**
 * EventParser.parseAdComplete builds this. Note that tag is the last constructor argument here.
 */
public class AdCompleteInfo {
    private AdProvider creative;
    private String creativeType, tag;

    public AdCompleteInfo(AdProvider creative, String creativeType, String tag) {
        this.creative = creative;
        this.creativeType = creativeType;
        this.tag = tag;
    }
}
