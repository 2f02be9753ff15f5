/*
 * Callback for a phone number lookup: onSuccess gets the number, onFailed an OperatorError.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;

public interface OnLoadPhoneListener {

    void onSuccess(String phone);

    void onFailed(OperatorError e);
}
