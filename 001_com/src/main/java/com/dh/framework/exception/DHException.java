/*
 * Checked SDK exception; log writes the cause at error level, or the exception itself when built
 * from a message.
 */
package com.dh.framework.exception;

import com.dh.logsdk.log.Log;

/**
 * SDK 异常：包装原始异常并记录日志
 */
public class DHException extends Exception {

    public DHException(Throwable cause) {
        super(cause);
    }

    public DHException(String message) {
        super(message);
    }

    public void log() {
        Throwable cause = getCause() != null ? getCause() : this;
        Log.e("DHException", cause.toString());
    }
}
