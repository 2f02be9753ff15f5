/*
 * Receives either a JSONObject result or a failure code and message.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

import org.json.JSONObject;

/*
 * 请求区服相关网络接口回调
 * */
public interface GatewayResultListener {

    void onSuccess(JSONObject properties);

    void onFail(int code, String message);
}
