/*
 * Thin wrappers over android.util.Log; the one-argument forms use the shared DHLogger tag.
 */
package com.dh.log.base.util;

/**
 * 通过 android.util.Log 输出日志
 */
public final class AndroidLog {
    /**
     * Same default tag as JavaLog uses.
     */
    public static final String TAG = "DHLogger";

    private AndroidLog() {
    }

    public static void d(String log) {
        d(TAG, log);
    }

    public static void w(String log) {
        w(TAG, log);
    }

    public static void e(String log) {
        e(TAG, log);
    }

    public static void d(String tag, String log) {
        // String.valueOf turns a null message into the text "null".
        android.util.Log.d(tag, String.valueOf(log));
    }

    public static void w(String tag, String log) {
        android.util.Log.w(tag, String.valueOf(log));
    }

    public static void e(String tag, String log) {
        android.util.Log.e(tag, String.valueOf(log));
    }
}
