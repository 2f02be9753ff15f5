/*
 * Holds a certification code and its message, both fixed at construction.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification;

/**
 * Outcome of the real-name certification: 1 is verified, other codes are failures or cancels.
 */
public class CertificationResult {
    private final int result;
    private final String msg;

    public CertificationResult(int result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Renders both fields for logs; a null msg prints as null inside the quotes.
        return "CertificationResult{result=" + result + ", msg='" + msg + "'}";
    }
}
