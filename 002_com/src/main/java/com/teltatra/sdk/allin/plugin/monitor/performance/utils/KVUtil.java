/*
 * Keeps the performance plugin's string values in one MMKVUtils file, so every key lives under
 * FILE_ID and saveValue and getValue meet there.
 */
package com.teltatra.sdk.allin.plugin.monitor.performance.utils;

import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;

/**
 * Key-value store of the performance plugin (data not yet reported).
 */
public class KVUtil {
    private static final String FILE_ID = "allin_performance";

    public static void saveValue(String key, String value) {
        MMKVUtils.putString(FILE_ID, key, value);
    }

    /**
     * "" when nothing was saved under the key.
     */
    public static String getValue(String key) {
        return MMKVUtils.getString(FILE_ID, key, "");
    }
}
