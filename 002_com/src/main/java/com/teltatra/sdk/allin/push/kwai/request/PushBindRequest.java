/*
 * Declares the bind call for the KwaiHttp client: a POST to /push/bind on a host given per call,
 * with bindType, targetId and roleId as named parameters and paramToJson set, returning a
 * describer typed to JSONObject.
 */
package com.teltatra.sdk.allin.push.kwai.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface PushBindRequest {

    @POST(path = "/push/bind", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> bind(@HostParam String url,
                                                @Param("bindType") int bindType,
                                                @Param("targetId") String targetId,
                                                @Param("roleId") String roleId);

}
