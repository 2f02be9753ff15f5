/*
 * Report types for tracking events, each with an int code.
 */
package com.teltatra.sdk.allin.core.wrapper;

/**
 * 埋点上报的类型定义
 */
public enum TrackingType {
    TRACKING_TYPE_DEFAULT(0),
    TRACKING_TYPE_STATISTIC(1),
    TRACKING_TYPE_ADVERT(2),
    TRACKING_TYPE_MONITOR(3),
    TRACKING_TYPE_SUBPACKAGE(4);

    public int type;

    TrackingType(int type) {
        this.type = type;
    }

    /**
     * Linear scan by code; unknown codes such as 9 fall back to TRACKING_TYPE_DEFAULT.
     */
    public static TrackingType get(int type) {
        for (TrackingType item : TrackingType.values()) {
            if (item != null && item.type == type) {
                return item;
            }
        }
        return TRACKING_TYPE_DEFAULT;
    }
}
