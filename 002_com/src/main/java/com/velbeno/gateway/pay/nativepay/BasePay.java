/*
 * Base for payment flows: it holds the order identity, token and callback, and maps an int result
 * to a PayCallback method. A result of 1 means success, 0 unknown and 3 cancel; every other value
 * means failure.
 */
package com.velbeno.gateway.pay.nativepay;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.library.widget.popup.toast.KSToast;
import com.velbeno.gateway.pay.R;
import com.velbeno.gateway.pay.api.PayCallback;
import com.velbeno.gateway.pay.params.PayResult;
import com.velbeno.gateway.pay.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePay {
  protected Context mContext;
  protected String mToken;
  protected String mMerchantId;
  protected String mOutOrderNo;
  protected PayCallback mPayCallback;

  public BasePay(Context context, String merchantId, String outOrderNo, String token, PayCallback callback) {
    mContext = context;
    mMerchantId = merchantId;
    mOutOrderNo = outOrderNo;
    mToken = token;
    mPayCallback = callback;
  }

  /**
   * With a null callback the result is only logged. The EventBus unregister runs for every result,
   * so this object receives no more events after one result.
   */
  protected void callbackResult(int resultCode, PayResult payResult) {
    if (mPayCallback != null) {
      switch (resultCode) {
        case 1:
          mPayCallback.onPaySuccess(payResult);
          break;
        case 0:
          mPayCallback.onPayUnknown(payResult);
          break;
        case 3:
          mPayCallback.onPayCancel(payResult);
          break;
        default:
          mPayCallback.onPayFailure(payResult);
          break;
      }
    }
    LogUtils.i("BasePay callbackResult: resultCode " + resultCode);
    EventBus.getDefault().unregister(this);
  }

  /**
   * Null or empty messages show nothing.
   */
  public void showMsgToast(String msg) {
    if (!TextUtils.isEmpty(msg)) {
      KSToast.applyStyle(R.style.style_toast_text,
              msg, true);
    }
  }
}
