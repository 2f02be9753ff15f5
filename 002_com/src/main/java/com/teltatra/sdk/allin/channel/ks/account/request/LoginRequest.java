/*
 * Declares the game-center login and token-refresh calls. loginGameCenter puts platform and app_id
 * into the path and sends the params map as JSON, because paramToJson is set. refreshToken sends
 * app_id, game_id and refresh_token as plain parameters. Both return the raw JSONObject for the
 * caller to parse.
 */
package com.teltatra.sdk.allin.channel.ks.account.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.Map;

import org.json.JSONObject;

/**
 * loginGameCenter's path is a format template: the inPath values fill the %1$s and %2$s slots
 * after platform= and app_id=, so that part of the query string is built per call rather than sent
 * in the JSON body.
 */
public interface LoginRequest {


    /**
     * 游戏中心登录网络请求
     */
    @POST(path = "/login?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> loginGameCenter(@HostParam String hostParam,
                                                           @Param(value = "platform", inPath = true) String platform,
                                                           @Param(value = "app_id", inPath = true) String appIdPath,
                                                           @Param(value = "params") Map<String, String> params);


    /**
     * 刷新token
     */
    @POST(path = "/refresh_token")
    KwaiHttp.KwaiHttpDescriber<JSONObject> refreshToken(@HostParam String hostParam,
                                                        @Param(value = "app_id") String appId,
                                                        @Param(value = "game_id") String gameId,
                                                        @Param(value = "refresh_token") String refreshToken);

}
