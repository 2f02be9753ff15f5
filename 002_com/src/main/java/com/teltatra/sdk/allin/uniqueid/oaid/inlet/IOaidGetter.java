/*
 * Receives the outcome of one OAID read, either the id or a failure reason.
 */
package com.teltatra.sdk.allin.uniqueid.oaid.inlet;

public interface IOaidGetter {
    void onOaidGetSuccess(String oaid);

    void onOaidGetFailed(String reason);
}
