package com.dh.log.base.util;

/**
 * 运行环境判断
 */
public final class DHLogUtils {
    private static Boolean android;

    private DHLogUtils() {
    }

    /**
     * True when the Android log class can be used.
     */
    public static boolean isAndroid() {
        if (android == null) {
            try {
                android.util.Log.isLoggable("DHLogger", android.util.Log.DEBUG);
                android = Boolean.TRUE;
            } catch (Throwable e) {
                android = Boolean.FALSE;
            }
        }
        return android;
    }
}
