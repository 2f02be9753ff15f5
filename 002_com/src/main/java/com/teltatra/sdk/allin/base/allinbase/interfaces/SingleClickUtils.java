/*
 * Flags repeated clicks by storing, in one map shared by every caller, the uptime of the last call
 * for each class-name and view-id key, and reporting whether the new call came within the allowed
 * interval of it.
 */
package com.teltatra.sdk.allin.base.allinbase.interfaces;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SingleClickUtils {
    private static final long MIN_CLICK_INTERVAL = 1000L; // 1 seconds
    private final static Map<String, Long> map = new ConcurrentHashMap<>();

    public SingleClickUtils() {
    }


    /**
     * 记录上一次点击时间，若这次点击与上一次点击时间不大于 MIN_CLICK_INTERVAL 则认为是快速点击
     */
    public static boolean isFastClick(String clsName, String viewId) {
        String key = clsName + "_" + viewId;
        long currentTime = SystemClock.uptimeMillis();
        long lastClickTime = 0;
        if (map.containsKey(key)) {
            Long value = map.get(key);
            lastClickTime = value.longValue();
        }
        // The time is stored even when the click is judged fast, so taps at 5000, 5800 and 6600 ms
        // uptime all after the first return true, because each one is measured from the one
        // before.
        map.put(key, currentTime);
        // With no earlier entry the last time is 0, so a first click counts as fast only when the
        // device uptime is itself 1000 ms or less.
        return (currentTime - lastClickTime) <= MIN_CLICK_INTERVAL;
    }

    /**
     * 记录上一次点击时间，若这次点击与上一次点击时间不大于 interval 则认为是快速点击
     */
    public static boolean isFastClick(String clsName, String viewId, long interval) {
        String key = clsName + "_" + viewId;
        long currentTime = SystemClock.uptimeMillis();
        long lastClickTime = 0;
        if (map.containsKey(key)) {
            Long value = map.get(key);
            lastClickTime = value.longValue();
        }
        map.put(key, currentTime);
        // Same rule as the one-second variant, with the caller's interval in milliseconds in place
        // of the constant.
        return (currentTime - lastClickTime) <= interval;
    }
}
