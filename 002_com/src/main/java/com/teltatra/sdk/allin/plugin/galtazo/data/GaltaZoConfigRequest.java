package com.teltatra.sdk.allin.plugin.galtazo.data;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

/**
 * The host is passed per call, so the same request can target whichever host is configured. All
 * query values are sent as strings, and the dynamic ones come from the GaltaZoInitConfig
 * getters.
 */
public interface GaltaZoConfigRequest {
    /**
     * 请求跳转配置
     */
    @GET(path = "/jump")
    KwaiHttp.KwaiHttpDescriber<GaltaZoConfigBean> requestGameJumpConfig(
            @HostParam String host,
            @Param("app_id") String appId,
            @Param("platform") String platform,
            @Param("server_id") String serverId,
            @Param("role_level") String roleLevel,
            @Param("zone_id") String zoneId
    );
}
