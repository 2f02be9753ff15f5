/*
 * Zone data arrives as JSON on success; failure gives only a code and a message, with no data.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

import org.json.JSONObject;

/*
 * 游戏分区回调
 * */
public interface ZoneListener {

    void onSuccess(JSONObject data);

    void onFail(int errorCode, String errorMsg);
}
