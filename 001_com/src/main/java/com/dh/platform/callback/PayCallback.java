/*
 * Server order outcome: an order result, or an error number and message.
 */
package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformOrderResult;

/**
 * 服务端下单结果
 */
public interface PayCallback {
    void onResult(DHPlatformOrderResult orderResult);

    void onFailed(int errorNo, String errorMsg);
}
