/*
 * Receives the outcome of a QR payment result query. A failure also tells the caller whether to
 * retry.
 */
package com.teltatra.sdk.allin.plugin.pay.interfaces;

import com.teltatra.sdk.allin.plugin.pay.bean.PayResultModel;

public interface QrPayResultListener {


    /**
     * 获取支付结果成功
     */
    void paySuccess(PayResultModel resultModel);

    /**
     * 获取支付结果失败
     *
     * @param needRetry 是否需要重试
     */
    void payFailed(int code, String msg, boolean needRetry);

}
