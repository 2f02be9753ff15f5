/*
 * Declares one POST whose whole address comes from the caller's url, since the path is empty, and
 * sends the CDN path of an uploaded log as the parameter log_path.
 */
package com.teltatra.sdk.allin.comp.log;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 上报日志文件的CDN路径. url 已带路径和查询参数, 返回 {result, error_msg}
 */
public interface ILogRequest {

    @POST(path = "")
    KwaiHttp.KwaiHttpDescriber<JSONObject> uploadLogCDNPath(@HostParam String url,
                                                          @Param("log_path") String cdnPath);
}
