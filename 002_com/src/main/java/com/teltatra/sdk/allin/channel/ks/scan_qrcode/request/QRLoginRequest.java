/*
 * Describes the three log-in-by-code endpoints for KwaiHttp. accept posts the approval, scanning
 * posts that a code was seen, and qrLogin checks a token with a GET. The caller supplies the host
 * on every call. accept and scanning send their parameters as a JSON body, while qrLogin sends the
 * game id and game token as cookies.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface QRLoginRequest {

    @POST(path = "/game/account/qr/status/accept", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> accept(@HostParam String host, @Param("qr_code") String qrcode, @Param("support_refresh_token") boolean bSupportsRefreshToken);

    @GET(path = "/game/qr-token/verify")
    KwaiHttp.KwaiHttpDescriber<JSONObject> qrLogin(
            @HostParam String host
            , @Param("app_id") String appId
            , @Param("qr_token") String qrToken
            , @Cookie("game_id") String gameId
            , @Cookie("game_token") String gameToken
    );

    //POST /game/account/qr/status/scanning
    @POST(path = "/game/account/qr/status/scanning", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> scanning(@HostParam String host, @Param("qr_code") String qrcode);

}
