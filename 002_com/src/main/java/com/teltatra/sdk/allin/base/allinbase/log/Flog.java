/*
 * Sends every log call through one pluggable sink. Each method rewrites the message as "tag:msg"
 * and emits it under the single global tag, to the installed Logger when one is set and to
 * android.util.Log otherwise. The error variants that take a throwable append its trace from
 * getStackTraceString.
 */
package com.teltatra.sdk.allin.base.allinbase.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class Flog {

    public interface Logger {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    /**
     * Public and mutable; the one Android log tag under which every message is written.
     */
    public static String globalTag = "All_";

    private static Logger logger;

    /**
     * Replaces the tag and the sink together; passing a null logger sends output back to
     * android.util.Log while keeping the new tag.
     */
    public static void setLogger(String tag, Logger logger) {
        globalTag = tag;
        Flog.logger = logger;
    }

    private static String getLogMsg(String tag, String msg) {
        // For tag "Pay" and msg "ok" the line is "Pay:ok", written under globalTag such as "All_".
        return tag + ":" + msg;
    }

    public static void v(String tag, String msg) {
        msg = getLogMsg(tag,msg);
        if (null == logger) {
            Log.v(globalTag, msg);
        } else {
            logger.v(globalTag, msg);
        }
    }

    public static void d(String tag, String msg) {
        msg = getLogMsg(tag,msg);
        if (null == logger) {
            Log.d(globalTag, msg);
        } else {
            logger.d(globalTag, msg);
        }
    }

    public static void i(String tag, String msg) {
        msg = getLogMsg(tag,msg);
        if (null == logger) {
            Log.i(globalTag, msg);
        } else {
            logger.i(globalTag, msg);
        }
    }

    public static void w(String tag, String msg) {
        msg = getLogMsg(tag,msg);
        if (null == logger) {
            Log.w(globalTag, msg);
        } else {
            logger.w(globalTag, msg);
        }
    }

    public static void e(String tag, String msg) {
        msg = getLogMsg(tag,msg);
        if (null == logger) {
            Log.e(globalTag, msg);
        } else {
            logger.e(globalTag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        // The separator is added even when the trace is empty, so a network failure logs as
        // "tag:msg StackTrace:" with nothing after it.
        String strException = msg + " StackTrace:" + getStackTraceString(tr);
        strException = getLogMsg(tag,strException);
        if (null == logger) {
            Log.e(globalTag, strException);
        } else {
            logger.e(globalTag, strException);
        }
    }

    public static void e(String tag, Throwable tr) {
        String strException = getStackTraceString(tr);
        strException = getLogMsg(tag,strException);
        if (null == logger) {
            Log.e(globalTag, strException);
        } else {
            logger.e(globalTag, strException);
        }
    }

    /**
     * Returns "" for null and for any throwable whose cause chain contains an UnknownHostException
     * at any depth; otherwise returns the full printed trace, causes included.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // No stack trace when any cause in the chain is an UnknownHostException.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        // Closing the PrintWriter before reading sw ensures everything printed has reached the
        // buffer.
        try (PrintWriter pw = new PrintWriter(sw)) {
            tr.printStackTrace(pw);
        }
        return sw.toString();
    }
}
