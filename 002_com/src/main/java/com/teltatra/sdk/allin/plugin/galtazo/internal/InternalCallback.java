/*
 * Reports an asynchronous result as either a typed value or an error code with a message.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal;

public interface InternalCallback<T> {
    void onSuccess(T param);

    void onFailure(int code, String msg);
}
