/*
 * Result callback for IOperator.loadPhoneNumber, whose failure carries an isBackToPrevious flag
 * beside the OperatorError.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;

public interface OnOperatorLoadPhoneResultListener {
    void onSuccess(String phone);

    void onFailed(boolean isBackToPrevious, OperatorError e);

}
