/*
 * Prints log lines for runs outside Android, in the form D/tag: message. Debug and warning lines
 * go to standard output, errors to standard error.
 */
package com.dh.log.base.util;

/**
 * 非 Android 环境下输出到标准输出/错误
 */
public final class JavaLog {
    public static final String TAG = "DHLogger";

    private JavaLog() {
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
        // A null message prints as "null" through string concatenation.
        System.out.println("D/" + tag + ": " + log);
    }

    public static void w(String tag, String log) {
        System.out.println("W/" + tag + ": " + log);
    }

    public static void e(String tag, String log) {
        System.err.println("E/" + tag + ": " + log);
    }
}
