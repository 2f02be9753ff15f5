/*
 * Routes every call through log(), which hands it to the installed Logger when one is set and
 * otherwise prints to logcat at the matching priority. getLevel maps logcat priorities to levels
 * in the other direction. The logcat class is written fully qualified because this class is also
 * named Log.
 */
package com.velbeno.image.common.log;

/**
 * Log of the image library: goes to the app's Logger when one is set, else to android.util.Log.
 */
public final class Log {

    public enum LEVEL {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    public interface Logger {
        void log(LEVEL level, String tag, String msg, Throwable throwable);
    }

    /**
     * Volatile, so a logger set on one thread is seen by logging threads. Null means logcat.
     */
    private static volatile Logger sLogger;

    private Log() {
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void i(String tag, String msg) {
        log(LEVEL.INFO, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(LEVEL.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        log(LEVEL.ERROR, tag, msg, throwable);
    }

    /**
     * The level of an android.util.Log priority; unknown priorities count as INFO.
     */
    public static LEVEL getLevel(int priority) {
        switch (priority) {
            case android.util.Log.VERBOSE:
                return LEVEL.VERBOSE;
            case android.util.Log.DEBUG:
                return LEVEL.DEBUG;
            case android.util.Log.WARN:
                return LEVEL.WARN;
            case android.util.Log.ERROR:
            // ASSERT has no level of its own and becomes ERROR, so without a Logger it prints back
            // at ERROR priority, not ASSERT.
            case android.util.Log.ASSERT:
                return LEVEL.ERROR;
            default:
                return LEVEL.INFO;
        }
    }

    public static void log(LEVEL level, String tag, String msg, Throwable throwable) {
        // Read once into a local so that a concurrent setLogger(null) cannot slip between the null
        // check and the call.
        Logger logger = sLogger;
        if (logger != null) {
            logger.log(level, tag, msg, throwable);
            return;
        }
        int priority;
        switch (level) {
            case VERBOSE:
                priority = android.util.Log.VERBOSE;
                break;
            case DEBUG:
                priority = android.util.Log.DEBUG;
                break;
            case WARN:
                priority = android.util.Log.WARN;
                break;
            case ERROR:
                priority = android.util.Log.ERROR;
                break;
            default:
                priority = android.util.Log.INFO;
                break;
        }
        // With a throwable, its stack trace follows the message after a newline. Without one, a
        // null message prints as the text "null".
        android.util.Log.println(priority, tag, throwable == null ? String.valueOf(msg)
                : msg + "\n" + android.util.Log.getStackTraceString(throwable));
    }
}
