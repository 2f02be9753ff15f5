/*
 * Both methods receive a JSONObject, so one parsing routine can serve both success and failure.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

import org.json.JSONObject;

/*
 * 分区下服务器列表回调，失败时也可带上已取到的数据
 * */
public interface ServerListListener {

    void onSuccess(JSONObject data);

    void onFail(int errorCode, String errorMsg, JSONObject data);
}
