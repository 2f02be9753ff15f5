// Stand-in for the crash-report SDK's custom log: lines go to logcat.
package com.uqm.crashsight.crashreport;

import android.util.Log;

public class CrashSightLog {
    private static final String TAG = "CrashSightLog";

    public static void d(String tag, String msg) {
        // Tag and message are joined with no separator under one fixed logcat tag, and nothing is
        // kept for crash reports as the real custom log is.
        Log.d(TAG, tag + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(TAG, tag + msg);
    }
}
