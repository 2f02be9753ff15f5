/*
 * Reports the outcome of a channel product list request: success with a message and product
 * details, or error with a numeric code and message.
 */
package com.teltatra.sdk.allin.platform.listener;

import com.teltatra.sdk.allin.platform.allin.beans.ChannelProductDetail;

import java.util.List;

public interface OnChannelProductListCallback {
    void onSuccess(String msg, List<ChannelProductDetail> productDetailList);
    void onError(int code, String msg);
}
