/*
 * Declares one POST to the hotfix path on a host given per call. It sends appId and gameVersion as
 * named parameters with paramToJson set, and the reply is typed as a JSONObject.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * @Description 获取GM热更接口.
 */
public interface GMRequest {

    @POST(path = "/gm/external/SDK/hotfix", paramToJson = true)
    public KwaiHttp.KwaiHttpDescriber<JSONObject> getGameZoneList(@HostParam String hostName, @Param("appId") String appId, @Param("gameVersion") String gameVersion);
}
