/*
 * Carries an error code and an optional exception for a network failure without itself being a
 * Throwable; a missing exception is replaced by a fresh empty one on each access.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import android.text.TextUtils;

public class KwaiNetException {

    public static final int NET_ERROR = -10002;
    private final Exception mException;
    private final int mErrorCode;

    public KwaiNetException(int errorCode, Exception exception) {
        this.mErrorCode = errorCode;
        this.mException = exception;
    }

    /**
     * Reports the NET_ERROR constant; the code passed to the constructor appears only in
     * getMessage().
     */
    public int getErrorCode() {
        return NET_ERROR;
    }

    public Exception getException() {
        Exception exception = this.mException;
        return exception == null ? new Exception() : exception;
    }

    /**
     * Gives "" when there is no message, otherwise for example errorCode:500, errorMsg:timeout.
     */
    public String getMessage() {
        String message = getException().getMessage();
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        return "errorCode:" + this.mErrorCode + ", errorMsg:" + message;
    }

    public void printStackTrace() {
        getException().printStackTrace();
    }
}
