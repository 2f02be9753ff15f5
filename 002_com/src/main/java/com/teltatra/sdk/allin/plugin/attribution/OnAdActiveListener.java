/*
 * The code arrives as a string even when it is an HTTP code, so it is compared as text, for
 * example "1".
 */
package com.teltatra.sdk.allin.plugin.attribution;

/**
 * Result of the activation report: "1" when accepted, else the HTTP code or "101" for a network
 * error, with its message.
 */
public interface OnAdActiveListener {
    void onComplete(String code, String msg);
}
