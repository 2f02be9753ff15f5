/*
 * Runs the toast-showing Runnable carried in each message on the handler's looper. It then clears
 * ToastManager's busy flag and asks for the next queued message, so toasts appear one at a time.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ToastHandler extends Handler {
    public ToastHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        Runnable runnable = (Runnable) message.obj;
        if (runnable != null) {
            runnable.run();
            // Release the queue after the toast's display time plus a short gap
            int delay = message.arg1 + 500;
            // If arg1 is 2000, the queue is released 2500 ms later on ToastManager's main handler.
            ToastManager.sMainHandler.postDelayed(() -> {
                ToastManager.isProcessing = false;
                ToastManager.processNextMessage();
            }, (long) delay);
            return;
        }
        // A message without a Runnable releases the queue on the next loop turn, so the queue does
        // not stall.
        ToastManager.sMainHandler.post(() -> {
            ToastManager.isProcessing = false;
            ToastManager.processNextMessage();
        });
    }
}
