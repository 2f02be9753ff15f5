/*
 * Declares the game-center login POST for KwaiHttp. The channel and app id fill the path's %1$s
 * and %2$s placeholders in that order, and the login JSON goes as the params parameter. For
 * example, channel "abc" and app id "1" yield /login?platform=abc&app_id=1.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface PlatformLoginRequest {

    /**
     * Game-center login with the channel's own login data as the JSON body.
     */
    @POST(path = "/login?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> login(@HostParam String host,
                                                 @Param(value = "platform", inPath = true) String channel,
                                                 @Param(value = "app_id", inPath = true) String appId,
                                                 @Param(value = "params") JSONObject params);
}
