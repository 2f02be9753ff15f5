/*
 * Mirrors H5GameNoticeRequest with the same six arguments, JSON keys and return type, but requests
 * the notice content passed through unchanged from the "/original" sub-path.
 */
package com.teltatra.sdk.allin.plugin.gamenotice.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

/**
 * 原样透传游戏公告内容
 */
public interface OriginalGameNoticeRequest {

    /**
     * Only the path differs from H5GameNoticeRequest, so a change to one signature usually needs
     * the same change here.
     */
    @POST(path = "/gm/external/SDK/notice/original", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> getGameNotice(
            @HostParam String host,
            @Param("appId") String appid,
            @Param("noticeType") int noticeType,
            @Param("zoneId") String zoneId,
            @Param("serverId") String serverId,
            @Param("version") String version);
}
