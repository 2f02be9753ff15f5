/*
 * Null-tolerant delegate for OnUploadListener. Each progress and completion callback is passed
 * unchanged to the wrapped listener, or silently dropped when that listener is null, so callers
 * never need their own null check.
 */
package com.teltatra.sdk.allin.plugin.uploader.listener;

import java.util.Map;

public class OnUploadListenerWrapper implements OnUploadListener {
    private OnUploadListener listener;

    public OnUploadListenerWrapper(OnUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(String taskId,double progress) {
        if (listener != null) {
            listener.onProgress(taskId,progress);
        }
    }

    @Override
    public void onComplete(String taskId,int success, String errMsg, Map<String, Object> uploadResult) {
        if (listener != null) {
            listener.onComplete(taskId,success, errMsg, uploadResult);
        }
    }
}
