/*
 * Fixed at construction by SensitiveManager; there are no setters.
 */
package com.teltatra.sdk.allin.plugin.sensitive.model;

/**
 * Answer of a sensitive-word check: result 1 on success, else the error code with its message;
 * the server's raw JSON is kept for the word results.
 */
public class CheckSensitiveResponse {
    private int result;
    private String error_msg;
    /**
     * Null when the check failed on the network, because no server body exists then.
     */
    private String originJSON;

    public CheckSensitiveResponse(int result, String error_msg, String originJSON) {
        this.result = result;
        this.error_msg = error_msg;
        this.originJSON = originJSON;
    }

    public int getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getOriginJSON() {
        return originJSON;
    }
}
