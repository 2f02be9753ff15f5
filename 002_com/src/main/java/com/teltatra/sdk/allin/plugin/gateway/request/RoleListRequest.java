/*
 * Declares the role list GET for the KwaiHttp proxy, with the host passed on each call, so the
 * request goes to that host followed by /role/list. The Java parameter openId is sent under the
 * game_id key.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface RoleListRequest {

    /**
     * 获取登录玩家的历史区服和角色列表：app_id, game_id and game_token go as query parameters
     * to the game host (which already ends in /game).
     */
    @GET(path = "/role/list")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestHistoryServerAndRoleList(@HostParam String host,
                                                                           @Param("app_id") String appId,
                                                                           @Param("game_id") String openId,
                                                                           @Param("game_token") String token);
}
