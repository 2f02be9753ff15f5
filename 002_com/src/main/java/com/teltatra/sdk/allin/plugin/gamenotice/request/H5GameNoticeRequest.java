/*
 * Declares one POST call to the notice path for notice content produced in H5 form. The host comes
 * from @HostParam, the other five arguments go out under their @Param keys with paramToJson set,
 * and a KwaiHttpDescriber typed to JSONObject is returned.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * H5生产游戏公告内容
 */
public interface H5GameNoticeRequest {


    /**
     * The key "appId" is filled from the parameter appid, and noticeType is an int while the zone
     * and server ids are strings.
     */
    @POST(path = "/gm/external/SDK/notice", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> getGameNotice(
            @HostParam String host,
            @Param("appId") String appid,
            @Param("noticeType") int noticeType,
            @Param("zoneId") String zoneId,
            @Param("serverId") String serverId,
            @Param("version") String version);
}
