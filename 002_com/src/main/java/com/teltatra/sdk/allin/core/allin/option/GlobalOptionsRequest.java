/*
 * Describes the options request for KwaiHttp. The host is passed on each call rather than fixed,
 * and the app id goes as the "app_id" parameter. ConfigTask subscribes to the describer this
 * returns.
 */
package com.teltatra.sdk.allin.core.allin.option;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface GlobalOptionsRequest {
    /**
     * Sends a GET to the game host plus /options with the app id. The answer carries "result" (1
     * on success) and the options under "options".
     */
    @GET(path = "/options")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestOptions(@HostParam String host, @Param("app_id") String appId);
}
