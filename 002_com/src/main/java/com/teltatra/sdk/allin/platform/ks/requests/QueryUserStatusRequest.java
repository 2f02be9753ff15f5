package com.teltatra.sdk.allin.platform.ks.requests;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * Describes a GET to baseUrl plus "/user-status". app_id and type go as parameters, while game_id
 * and game_token go as cookies. The products argument is sent under the name "type".
 */
public interface QueryUserStatusRequest {

    /**
     * Query user status request.
     *
     * @param baseUrl  the base url
     * @param appId    the app id
     * @param products the type
     * @param gameId   the game id
     * @param gameToken   the game token
     * @return the kwai http describer
     */
    @GET(path = "/user-status")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestUserStatus(@HostParam String baseUrl,
                                                             @Param("app_id") String appId,
                                                             @Param("type") String products,
                                                             @Cookie("game_id") String gameId,
                                                             @Cookie("game_token") String gameToken);
}
