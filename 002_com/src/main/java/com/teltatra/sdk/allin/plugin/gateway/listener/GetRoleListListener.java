/*
 * Receives the whole reply JSON in a single call, whatever the outcome.
 */
package com.teltatra.sdk.allin.plugin.gateway.listener;

import org.json.JSONObject;

/*
 * 角色列表回调，成功与失败都经由 onResult，以 "result" 字段区分
 * */
public interface GetRoleListListener {

    void onResult(JSONObject data);
}
