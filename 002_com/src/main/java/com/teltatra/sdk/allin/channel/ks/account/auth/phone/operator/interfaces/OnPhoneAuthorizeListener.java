/*
 * Result callback for IOperator.authorize. Both outcomes carry the OperatorType, so one listener
 * can tell which carrier answered. Success brings an OperatorAuthInfo and failure an
 * OperatorError.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces;

import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorAuthInfo;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;

public interface OnPhoneAuthorizeListener {

    void onSuccess(OperatorType type, OperatorAuthInfo authInfo);

    void onError(OperatorType type, OperatorError e);
}
