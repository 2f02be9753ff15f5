/*
 * Declares one GET to /white-list/check on a host the caller supplies, asking about one device of
 * one app; the type value is sent through as a plain string, and the reply carries result and
 * status.
 */
package com.teltatra.sdk.allin.comp.tools_mock.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 查询设备是否在调试白名单中, 返回 {result, status}
 */
public interface WhiteListRequest {

    @GET(path = "/white-list/check")
    KwaiHttp.KwaiHttpDescriber<JSONObject> getWhiteList(@HostParam String host,
                                                        @Param("app_id") String appId,
                                                        @Param("type") String type,
                                                        @Param("device_id") String deviceId);
}
