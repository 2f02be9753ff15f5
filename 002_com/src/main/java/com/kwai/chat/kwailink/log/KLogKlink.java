/*
 * Static logging front end that forwards each message, tagged with the module name, to a pluggable
 * KLog. It also echoes messages to Android logcat when the debug flag was set at class
 * initialization. Messages are dropped when no logger is set, apart from the logcat echo. Each
 * level has a message form, a throwable-only form that passes an empty message, and a
 * message-plus-throwable form.
 */
package com.kwai.chat.kwailink.log;

import android.util.Log;

import com.kwai.middleware.azeroth.Azeroth;

public final class KLogKlink {
    private static final String MODULE_NAME = "Klink";
    /**
     * Read once when the class initializes, so later changes to debug mode are not seen, and
     * Azeroth.get() must already work by the first log call.
     */
    private static final boolean DEBUG = Azeroth.get().isDebugMode();
    /**
     * Stays null until setLogger is called; while it is null, only the debug logcat echo happens.
     */
    private static KLog logger = null;

    private KLogKlink() {
    }

    public static void setLogger(KLog klog) {
        logger = klog;
    }

    private static void log(KLog.KLogLevel level, String tag, String msg) {
        // Copies the field into a local so that the null check and the call use the same reference
        // even if setLogger runs at the same time.
        KLog logger = KLogKlink.logger;
        if (logger == null) {
            return;
        }
        logger.log(MODULE_NAME, level, tag, msg);
    }

    private static void log(KLog.KLogLevel level, String tag, String msg, Throwable throwable) {
        KLog logger = KLogKlink.logger;
        if (logger == null) {
            return;
        }
        logger.log(MODULE_NAME, level, tag, msg, throwable);
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
        log(KLog.KLogLevel.kVerbose, tag, msg);
    }

    public static void v(String tag, Throwable throwable) {
        v(tag, "", throwable);
    }

    /**
     * At verbose and debug level the throwable is passed to KLog but not to logcat; the info, warn
     * and error forms pass it to both.
     */
    public static void v(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
        log(KLog.KLogLevel.kVerbose, tag, msg, throwable);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
        log(KLog.KLogLevel.kDebug, tag, msg);
    }

    public static void d(String tag, Throwable throwable) {
        d(tag, "", throwable);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
        log(KLog.KLogLevel.kDebug, tag, msg, throwable);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
        log(KLog.KLogLevel.kInfo, tag, msg);
    }

    public static void i(String tag, Throwable throwable) {
        i(tag, "", throwable);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.i(tag, msg, throwable);
        }
        log(KLog.KLogLevel.kInfo, tag, msg, throwable);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
        log(KLog.KLogLevel.kWarn, tag, msg);
    }

    public static void w(String tag, Throwable throwable) {
        w(tag, "", throwable);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.w(tag, msg, throwable);
        }
        log(KLog.KLogLevel.kWarn, tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
        log(KLog.KLogLevel.kError, tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, "", throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (DEBUG) {
            Log.e(tag, msg, throwable);
        }
        log(KLog.KLogLevel.kError, tag, msg, throwable);
    }
}
