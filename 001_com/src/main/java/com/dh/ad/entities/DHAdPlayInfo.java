/*
 * Carries one ad play's placement id and ad type; the no-argument form leaves the id as "" and the
 * type as 0.
 */
package com.dh.ad.entities;

/**
 * 一次广告播放的信息
 */
public class DHAdPlayInfo {
    public String placementId = "";
    public int adType;

    public DHAdPlayInfo() {
    }

    public DHAdPlayInfo(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
    }
}
