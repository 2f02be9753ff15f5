/*
 * Declares one POST for server-group data to a host given per call. It sends appId, gameVersion,
 * pageNumber and pageSize as named parameters with paramToJson set, and the reply is typed as a
 * JSONObject.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface ServerListRequest {

    /**
     * Paging is left to the caller; nothing in this declaration bounds pageNumber or pageSize.
     */
    @POST(path = "/gm/external/SDK/server/group", paramToJson = true)
    public KwaiHttp.KwaiHttpDescriber<JSONObject> requestServerListInfo(@HostParam String hostName,
                                                               @Param("appId") String appId,
                                                               @Param("gameVersion") String gameVersion,
                                                               @Param("pageNumber") int pageNumber,
                                                               @Param("pageSize") int pageSize);

}
