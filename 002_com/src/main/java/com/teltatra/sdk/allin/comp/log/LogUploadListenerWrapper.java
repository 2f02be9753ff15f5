/*
 * Forwards each UploadListener callback to a wrapped listener when one was given and does nothing
 * otherwise. Callers can subclass it to add steps around an optional listener, as
 * LogInternal.onStartUploadLog does.
 */
package com.teltatra.sdk.allin.comp.log;

import com.teltatra.sdk.allin.core.allin.log.LogReportManager;

public class LogUploadListenerWrapper implements LogReportManager.UploadListener{
    private LogReportManager.UploadListener listener;

    public LogUploadListenerWrapper(LogReportManager.UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponseProgress(long current, long total, boolean completed) {
        if (listener != null) {
            listener.onResponseProgress(current, total, completed);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onError(code, msg);
        }
    }

    @Override
    public void onComplete(String filePath, String cdnPath) {
        if (listener != null) {
            listener.onComplete(filePath, cdnPath);
        }
    }
}
