/*
 * Static logging entry point. Plain messages go to an Android or a plain Java logger, depending on
 * DHLogUtils.isAndroid. Event records made of an event type, a model string and a payload go to
 * DHLogManager. The leveled event overloads add a one-character level and pass through a private
 * instance method on one eagerly created object. That method catches any Exception, so a failure
 * is printed rather than thrown to the caller. The deprecated overloads that take an int model
 * have empty bodies and record nothing.
 */
package com.dh.log;

import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.JavaLog;
import com.dh.log.base.util.StackPrintUtils;

public final class DHLogger {

    public static final String SDK_NAME = "logger";
    public static final String SDK_VERSION = "1.8.28.240807";

    /**
     * Returns the same constant that DHTrackAgent sends as sdk_ver.
     */
    public static String getDHLoggerVersion(){
        return SDK_VERSION;
    }

    private static final DHLogger mDHlogger = new DHLogger();
    private DHLogger() {
        // no need to implements
    }

    /**
     * Level characters handed to DHLogManager; the d, w and e event overloads use NOMAL, WRONG and
     * ERROR respectively.
     */
    public static final class LoggerLevel {
        public static final char NOMAL = 'd';
        public static final char WRONG = 'w';
        public static final char ERROR = 'e';
    }

    public class LoggerModel {
        public static final String UPSERVER_ECHO = "0";
    }

    public static void d(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(log);
        } else {
            JavaLog.d(log);
        }
    }

    public static void w(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(log);
        } else {
            JavaLog.w(log);
        }
    }

    public static void e(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(log);
        } else {
            JavaLog.e(log);
        }
    }

    public static void d(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(tag, log);
        } else {
            JavaLog.d(tag, log);
        }
    }

    public static void w(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(tag, log);
        } else {
            JavaLog.w(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(tag, log);
        } else {
            JavaLog.e(tag, log);
        }
    }

    @Deprecated
    public static void d(String eventType, int loggerModel, boolean uploadNow, String log) {
    }

    /**
     * The uploadNow flag is not read by these overloads; the record goes straight to the leveled
     * DHLogManager call, with no StackPrintUtils step.
     */
    public static void d(String eventType, String loggerModel, boolean uploadNow, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.NOMAL);
    }

    @Deprecated
    public static void w(String eventType, int loggerModel, boolean uploadNow, String log) {
    }

    public static void w(String eventType, String loggerModel, boolean uploadNow, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.WRONG);
    }

    @Deprecated
    public static void e(String eventType, int loggerModel, boolean uploadNow, String log) {
    }

    public static void e(String eventType, String loggerModel, boolean uploadNow, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.ERROR);
    }

    /**
     * The three-argument d and e forms call StackPrintUtils.callFunc before logging; the w form
     * does not. That call sits outside the try block of the private log, so an exception from it
     * reaches the caller.
     */
    public static void d(String eventType, String loggerModel, String log) {
        StackPrintUtils.callFunc(eventType, loggerModel, log);

        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.NOMAL);
    }

    public static void w(String eventType, String loggerModel, String log) {
        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.WRONG);
    }

    public static void e(String eventType, String loggerModel, String log) {
        StackPrintUtils.callFunc(eventType, loggerModel, log);

        mDHlogger.log(eventType, loggerModel, log, LoggerLevel.ERROR);
    }

    @Deprecated
    public static void log(String eventType, int loggerModel, String log) {
    }

    /**
     * Unlike the leveled overloads, this one passes no level to DHLogManager. It wraps both the
     * StackPrintUtils call and the DHLogManager call in one try, so neither can throw an Exception
     * out.
     */
    public static void log(String eventType, String loggerModel, String log) {
        try {
            StackPrintUtils.callFunc(eventType, loggerModel, log);

            DHLogManager.log(eventType, loggerModel, log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared sink for the leveled overloads; catching here keeps a failing DHLogManager from
     * breaking the code that logs.
     */
    private void log(String eventType, String loggerModel, String log, char loggerLevel) {
        try {
            DHLogManager.log(eventType, loggerModel, log, loggerLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
