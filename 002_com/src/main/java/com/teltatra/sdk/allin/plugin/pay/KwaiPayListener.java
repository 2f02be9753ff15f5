/*
 * Receives one payment outcome: a result model, or an error code and message.
 */
package com.teltatra.sdk.allin.plugin.pay;

import com.teltatra.sdk.allin.plugin.pay.bean.PayResultModel;

public interface KwaiPayListener {

    void success(PayResultModel payResultModel);

    void fail(int code,String msg);
}
