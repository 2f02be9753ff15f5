/*
 * Describes an HTTP POST to the VIP customer path whose parameters are sent as JSON and whose
 * reply is typed as VipInfoResponse; the caller supplies the host.
 */
package com.teltatra.sdk.allin.customerservice.net;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

public interface VipInfoRequest {

    @POST(paramToJson = true, path = "/api/gm/open/vip-customer")
    public KwaiHttp.KwaiHttpDescriber<VipInfoResponse> requestVipH5Url(
            @HostParam String host, @Param("appId")String appId, @Param("gameId")String gameId, @Param("roleId") String roleId,
            @Param("severId")String severId, @Param("zoneId")String zoneId);
}
