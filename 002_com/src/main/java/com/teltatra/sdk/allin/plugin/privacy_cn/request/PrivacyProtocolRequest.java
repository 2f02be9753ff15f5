/*
 * Declares the GET request PrivacyModel uses to fetch the agreement text; the host is given on
 * each call and the answer stays a raw JSONObject for the caller to read.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.Map;

import org.json.JSONObject;

public interface PrivacyProtocolRequest {

    /**
     * 获取用户协议弹窗内容：channel, app_id and package_channel go as query parameters.
     */
    @GET(path = "/api/gm/service/sdk/reminder/content")
    KwaiHttp.KwaiHttpDescriber<JSONObject> requestProtocolContent(@HostParam String host,
                                                                  @Param("params") Map<String, String> params);
}
