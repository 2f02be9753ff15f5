/*
 * Declarative HTTP interface for a GET to /ip/location on the host given at call time. It returns
 * a describer whose body is a JSONObject.
 */
package com.teltatra.sdk.allin.internaltools.commoninfo;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;

import org.json.JSONObject;

/**
 * 根据请求IP获取位置信息, 返回 {result, errorMsg, data}
 */
public interface LocationRequest {

    @GET(path = "/ip/location")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestLocation(@HostParam String host);
}
