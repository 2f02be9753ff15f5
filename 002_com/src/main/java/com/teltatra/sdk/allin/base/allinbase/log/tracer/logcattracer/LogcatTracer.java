/*
 * Sends trace output to Android Logcat under one tag, mapping the Tracer level codes to Log
 * priorities and prefixing messages with their topic.
 */
package com.teltatra.sdk.allin.base.allinbase.log.tracer.logcattracer;

import android.text.TextUtils;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.tracer.Tracer;

public final class LogcatTracer extends Tracer {
    private String TAG = "LogcatTracer";

    public LogcatTracer(int traceLevel, boolean enabled, String tag) {
        setTraceLevel(traceLevel);
        setEnabled(enabled);
        // A null tag keeps the default "LogcatTracer".
        if (tag != null) {
            this.TAG = tag;
        }
    }

    @Override
    public void doTrace(int level, String domain, long logTime, long logTid, String topic, String message, Throwable throwable) {
        String topicPrefix = "";
        // A topic of "net" with message "up" logs as "[net]up"; null or empty topics add nothing.
        if (!TextUtils.isEmpty(topic)) {
            topicPrefix = "[" + topic + "]";
        }
        // Only 1, 2, 4, 8 and 16 map to verbose, debug, info, warn and error; any other level,
        // such as 3, is dropped.
        switch (level) {
            case 1:
                Log.v(this.TAG, topicPrefix + message, throwable);
                return;
            case 2:
                Log.d(this.TAG, topicPrefix + message, throwable);
                return;
            case 4:
                Log.i(this.TAG, topicPrefix + message, throwable);
                return;
            case 8:
                Log.w(this.TAG, topicPrefix + message, throwable);
                return;
            case 16:
                Log.e(this.TAG, topicPrefix + message, throwable);
                return;
            default:
                return;
        }
    }

    @Override // com.teltatra.sdk.allin.base.allinbase.log.tracer.Tracer
    public void doTrace(String line) {
        Log.v(this.TAG, line);
    }
}
