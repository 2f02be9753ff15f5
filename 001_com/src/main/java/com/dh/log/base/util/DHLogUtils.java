/*
 * Checks once whether android.util.Log can be called and caches the answer for all later calls.
 */
package com.dh.log.base.util;

/**
 * 运行环境判断
 */
public final class DHLogUtils {
    private static Boolean onAndroid;

    private DHLogUtils() {
    }

    /**
     * True when the Android log class can be used.
     */
    public static boolean isAndroid() {
        if (onAndroid == null) {
            try {
                android.util.Log.isLoggable("DHLogger", android.util.Log.DEBUG);
                onAndroid = Boolean.TRUE;
            } catch (Throwable e) {
                onAndroid = Boolean.FALSE;
            }
        }
        return onAndroid;
    }
}
