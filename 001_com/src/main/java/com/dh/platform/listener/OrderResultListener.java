/*
 * Receives the server's order answer: the parsed order on success, or an error number and message.
 */
package com.dh.platform.listener;

import com.dh.platform.entities.DHPlatformOrderResult;

/**
 * 服务端下单结果
 */
public interface OrderResultListener {
    void onResult(DHPlatformOrderResult orderResult);

    void onFailed(int errorNo, String errorMsg);
}
