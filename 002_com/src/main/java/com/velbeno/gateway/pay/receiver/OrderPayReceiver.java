/*
 * Turns the result a pay page sends back into exactly one PayCallback call. onReceiveResult takes
 * the PayResult from the bundle entry order_pay_result when that entry holds one. Otherwise it
 * builds a PayResult from the result code and the order fields kept at construction. The mHandled
 * flag lets only the first delivered result reach the callback.
 */
package com.velbeno.gateway.pay.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.velbeno.gateway.pay.api.PayCallback;
import com.velbeno.gateway.pay.params.PayResult;

/**
 * Turns a result code sent by a pay page into the matching PayCallback call: 1 success, 3 cancel,
 * 0 unknown, anything else failure. Only the first result is passed on.
 */
public class OrderPayReceiver extends ResultReceiver {
  private final PayCallback mCallback;
  private final String mOutOrderNo;
  private final String mMerchantId;
  private final String mProvider;
  private boolean mHandled;

  public OrderPayReceiver(Handler handler, PayCallback callback, String outOrderNo,
      String merchantId, String provider) {
    // The Handler given to super decides which thread onReceiveResult runs on.
    super(handler);
    mCallback = callback;
    mOutOrderNo = outOrderNo;
    mMerchantId = merchantId;
    mProvider = provider;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    // A null callback returns before the flag is set, so mHandled only ever marks a result that
    // was really passed on.
    if (mHandled || mCallback == null) {
      return;
    }
    mHandled = true;
    PayResult result = null;
    // The instanceof test also rejects a missing entry (null) and a serializable value of another
    // type, and both of these fall through to the built result.
    if (resultData != null && resultData.getSerializable("order_pay_result") instanceof PayResult) {
      result = (PayResult) resultData.getSerializable("order_pay_result");
    }
    if (result == null) {
      // Fallback result that carries the code as text. For example, code 2 with no bundle gives a
      // PayResult with "2" and the order ids, and it goes to onPayFailure.
      result = new PayResult(String.valueOf(resultCode), mOutOrderNo, mMerchantId, mProvider);
    }
    switch (resultCode) {
      case 1:
        mCallback.onPaySuccess(result);
        break;
      case 3:
        mCallback.onPayCancel(result);
        break;
      case 0:
        mCallback.onPayUnknown(result);
        break;
      default:
        mCallback.onPayFailure(result);
        break;
    }
  }
}
