/*
 * Immutable code and message, with toString rendering both for logs.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model;

/**
 * Failure of a carrier SDK call; errors raised by the SDK layer itself carry code -1.
 */
public class OperatorError {
    private final int code;
    private final String errorMsg;

    public OperatorError(String errorMsg) {
        // Delegates with -1, so every message-only error shares that code.
        this(-1, errorMsg);
    }

    public OperatorError(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "OperatorError{code=" + code + ", errorMsg='" + errorMsg + "'}";
    }
}
