/*
 * Implemented by the caller of a payment; whatever the outcome, the call carries a PayResult
 * describing it.
 */
package com.velbeno.gateway.pay.api;

import com.velbeno.gateway.pay.params.PayResult;

/**
 * The result of a payment; exactly one method is called per payment.
 */
public interface PayCallback {
  void onPaySuccess(PayResult payResult);

  void onPayFailure(PayResult payResult);

  void onPayCancel(PayResult payResult);

  void onPayUnknown(PayResult payResult);
}
