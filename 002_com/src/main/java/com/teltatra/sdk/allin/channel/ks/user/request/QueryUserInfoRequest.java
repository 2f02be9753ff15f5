/*
 * Declares the user-info call for KwaiHttp: a GET to /user_info on the host passed at call time,
 * carrying app_id, game_id and game_token parameters, answered as a JSONObject.
 */
package com.teltatra.sdk.allin.channel.ks.user.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface QueryUserInfoRequest {
    @GET(path = "/user_info")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUserInfo(@HostParam String host, @Param("app_id") String appID, @Param("game_id") String gameID, @Param("game_token") String gameToken);
}
