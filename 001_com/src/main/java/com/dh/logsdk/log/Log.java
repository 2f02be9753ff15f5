/*
 * Static Android log front for the SDK with one process-wide print switch. The tag-taking variants
 * fold the tag into the message text, so d("Pay", "ok") logs "Pay: ok" under DHUnion.
 */
package com.dh.logsdk.log;

/**
 * SDK 日志：统一使用 DHUnion 标签，setPrint(false) 时不输出 d/i/v/w，e 总是输出
 */
public final class Log {
    public static final String TAG = "DHUnion";
    /**
     * Volatile so that a setPrint on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean print = true;

    private Log() {
    }

    public static void setPrint(boolean isPrint) {
        print = isPrint;
    }

    public static boolean isPrint() {
        return print;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (print) {
            android.util.Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (print) {
            android.util.Log.i(TAG, tag + ": " + msg);
        }
    }

    public static void v(String msg) {
        // v and w have no tag form and write the message alone; a null message becomes "null".
        if (print) {
            android.util.Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (print) {
            android.util.Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(TAG, tag + ": " + msg);
    }
}
