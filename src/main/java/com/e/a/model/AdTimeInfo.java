package com.e.a.model;

import com.e.a.l.ads.AdProvider;

/**
 * EventParser.parseAdTime builds this. sequence is -1 when the event carries none, and
 * duration and position pass through JsonUtils.toMillis.
 */
public class AdTimeInfo {
    private AdProvider creative;
    private String creativeType;
    private long duration, position;
    private int sequence;
    private String tag;

    public AdTimeInfo(AdProvider creative, String creativeType, long duration, long position, int sequence, String tag) {
        this.creative = creative;
        this.creativeType = creativeType;
        this.duration = duration;
        this.position = position;
        this.sequence = sequence;
        this.tag = tag;
    }
}
