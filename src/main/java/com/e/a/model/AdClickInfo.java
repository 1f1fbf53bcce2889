package com.e.a.model;

import com.e.a.l.ads.AdProvider;

/**
 * EventParser.parseAdClick builds this. Absent string keys arrive as empty strings.
 */
public class AdClickInfo {
    private String tag;
    private AdProvider creative;
    private String creativeType;

    public AdClickInfo(String tag, AdProvider creative, String creativeType) {
        this.tag = tag;
        this.creative = creative;
        this.creativeType = creativeType;
    }
}
