/*
 * Holds the uploader's shared values: the fallback batch size, cache trigger and interval used by
 * HiveConfig, the retry limit, JSON keys written into or read from uploaded records, the success
 * status code and a map from event keys to event names.
 */
package com.teltatra.sdk.allin.plugin.hive.internal;

import java.util.HashMap;
import java.util.Map;

public class HiveConstant {

    public static final int LOG_REPORT_COUNT = 50;
    public static final int LOG_MAX_CACHE_COUNT = 30;
    public static final int LOG_REPORT_INTERVAL = 30 * 1000;

    /**
     * Attempt counts 0 and 1 are sent, so a batch goes out at most twice.
     */
    public static final int LOG_REPORT_RETRY_TIMES = 1; //上报重试次数

    public static final String TRACKER_CLIENT_INCREMENT_ID = "client_increment_id";
    public static final String TRACKER_CLIENT_TIMESTAMP = "server_timestamp";

    public static final String TRACKER_EVENT_PACKAGE = "event_package";
    public static final String TRACKER_EVENT_PARAMS = "element_params";

    public static final int CODE_SERVER_SUCCESS = 1;


    /*HIVE事件关联表*/
    public static final Map<String, String> sEventMap = new HashMap<String, String>() {{
        put("SDK_int", "allin_sdk_dspsdk_init");
        put("activation", "allin_sdk_dspsdk_activation");
        put("register", "allin_sdk_dspsdk_register");
        put("purchase", "allin_sdk_dspsdk_purchase");
        put("ad_impression", "allin_sdk_ad_impression");
    }};

}
