/*
 * PayManager answers each pay attempt through one of these two methods.
 */
package com.teltatra.sdk.allin.platform.listener;

/**
 * Result of an asynchronous platform step: a value on success, a code and message on failure.
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);
}
