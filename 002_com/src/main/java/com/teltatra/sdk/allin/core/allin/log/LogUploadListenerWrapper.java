/*
 * Wraps a LogUploadListener that may be null, so upload code can report its result without
 * checking first. With a null listener the result is dropped.
 */
package com.teltatra.sdk.allin.core.allin.log;

/**
 * Lets a log upload answer a listener that may be null.
 */
public class LogUploadListenerWrapper implements LogReportManager.LogUploadListener {
    private final LogReportManager.LogUploadListener listener;

    public LogUploadListenerWrapper(LogReportManager.LogUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }
}
