/*
 * Event names reported when keep-alive starts and when it stops.
 */
package com.teltatra.sdk.allin.comp.keep_alive;

public class AllinKeepAliveConst {
    /**
     * allin 事件
     */
    public static final String EVENT_LIVE_START = "allin_sdk_live_start";

    public static final String EVENT_LIVE_STOP = "allin_sdk_live_end";
}
