/*
 * Continuation callback: LogoffAccountManager passes 1 with an empty message to proceed, and any
 * other code to fail.
 */
package com.teltatra.sdk.allin.channel.ks.logoff;

public interface LoginLogoffAccountCallback {
    void onNext(int code, String msg);
}
