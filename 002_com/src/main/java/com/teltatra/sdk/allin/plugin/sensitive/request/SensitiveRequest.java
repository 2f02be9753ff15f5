/*
 * Declares the sensitive-word endpoint for the annotation-driven HTTP helper, which builds the
 * call from host, path and parameters and returns a describer to subscribe to. The host comes with
 * each call through @HostParam, so one interface serves any host passed to SensitiveManager.
 */
package com.teltatra.sdk.allin.plugin.sensitive.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.Map;

import org.json.JSONObject;

public interface SensitiveRequest {

    /**
     * 敏感词检测：the game's fields go flat into the JSON body with app_id and game_id.
     */
    @POST(path = "/sensitive/check", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> checkSensitiveWords(@HostParam String host,
                                                               @Param("app_id") String appId,
                                                               @Param("game_id") String gameId,
                                                               @Param("params") Map<String, Object> params);
}
