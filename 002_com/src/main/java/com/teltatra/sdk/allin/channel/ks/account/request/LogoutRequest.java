/*
 * Declares the logout POST call, which sends app_id, game_id and the current game_token to the
 * caller-chosen host and returns the raw JSONObject.
 */
package com.teltatra.sdk.allin.channel.ks.account.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface LogoutRequest {


    /**
     * Unlike the login call, these values are neither marked inPath nor sent with paramToJson.
     */
    @POST(path = "/logout")
    KwaiHttp.KwaiHttpDescriber<JSONObject> logout(@HostParam String hostParam,
                                                  @Param(value = "app_id") String appId,
                                                  @Param(value = "game_id") String gameId,
                                                  @Param(value = "game_token") String gameToken);

}
