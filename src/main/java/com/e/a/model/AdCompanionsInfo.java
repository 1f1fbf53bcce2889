package com.e.a.model;

import com.e.a.l.ads.CompanionAd;

import java.util.List;

/**
 * 封装伴随广告列表
 */
public class AdCompanionsInfo {
    private String tag;
    private List<CompanionAd> companions;

    /**
     * EventParser.parseAdCompanions requires both values, so the list it passes is never null.
     */
    public AdCompanionsInfo(String tag, List<CompanionAd> companions) {
        this.tag = tag;
        this.companions = companions;
    }
}
