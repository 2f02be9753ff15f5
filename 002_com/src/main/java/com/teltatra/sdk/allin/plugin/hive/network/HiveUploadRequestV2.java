/*
 * Describes the hive batch upload for the KwaiHttp client. uploadTrackerData returns a KwaiHttp
 * describer of the request, typed so the reply parses into ResponseBean. The @HostParam argument
 * supplies the server host, so the one declaration serves any host.
 */
package com.teltatra.sdk.allin.plugin.hive.network;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.plugin.hive.bean.ResponseBean;

import org.json.JSONArray;

public interface HiveUploadRequestV2 {

    /**
     * 批量上报日志：app_id 在地址上，日志数组在 JSON body 的 "data" 字段。
     */
    @POST(path = "/hive/v2/upload?app_id=%1$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<ResponseBean> uploadTrackerData(@HostParam String host,
                                                               @Param(value = "app_id", inPath = true) String appId,
                                                               @Param("data") JSONArray data);
}
