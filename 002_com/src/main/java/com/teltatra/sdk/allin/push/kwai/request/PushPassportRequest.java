/*
 * Declares the passport lookup for the KwaiHttp client: a GET to /passport/token/game_id/v2 on a
 * host given per call, with the game id and token sent as the game_id and game_token cookies and
 * the app id as the app_id parameter. The response is typed as PassportInfoBean, whose isSuccess
 * checks for result 1.
 */
package com.teltatra.sdk.allin.push.kwai.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.push.kwai.bean.PassportInfoBean;

public interface PushPassportRequest {

    @GET(path = "/passport/token/game_id/v2")
    KwaiHttp.KwaiHttpDescriber<PassportInfoBean> requestPassportInfo(@HostParam String url,
                                                                     @Cookie("game_id") String gameId,
                                                                     @Cookie("game_token") String gameToken,
                                                                     @Param("app_id") String appId);
}
