/*
 * Payment outcome callbacks, where success delivers the whole PayResultModel.
 */
package com.teltatra.sdk.allin.plugin.pay.interfaces;

import com.teltatra.sdk.allin.plugin.pay.bean.PayResultModel;

public interface UnifiedPayResultListener {
    /**
     * 支付成功
     */
    void onPaySuccess(PayResultModel resultModel);

    /**
     * 支付失败
     */
    void onPayFailed(int code, String msg);
}
