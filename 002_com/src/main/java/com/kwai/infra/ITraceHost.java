/*
 * Two callbacks to implement: one receives each committed trace report string, the other receives
 * tagged log messages.
 */
package com.kwai.infra;

/**
 * What the native trace library asks of the app: where to send committed traces, and the log.
 */
public interface ITraceHost {
    /** Sends one committed trace (its encoded report). */
    void report(String traceReport);

    void log(String tag, String message);
}
