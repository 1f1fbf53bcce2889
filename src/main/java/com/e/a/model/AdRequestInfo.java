package com.e.a.model;

import com.e.a.l.ads.AdPosition;
import com.e.a.l.ads.AdProvider;

/**
 * EventParser.parseAdRequest builds this. offset is kept as the raw string, and is empty when
 * the key is absent.
 */
public class AdRequestInfo {
    private AdPosition source;
    private AdProvider creative;
    private String offset, tag;

    public AdRequestInfo(AdPosition source, AdProvider creative, String offset, String tag) {
        this.source = source;
        this.creative = creative;
        this.offset = offset;
        this.tag = tag;
    }
}
