/*
 * Declares five gateway calls against a host given per call, each typed to return a JSONObject.
 * Three are POSTs with paramToJson set, keyed by appId; two are GETs.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface GatewayRequest {

    @POST(path = "/api/gm/open/zone-list", paramToJson = true)
    public KwaiHttp.KwaiHttpDescriber<JSONObject> getAllZoneList(@HostParam String hostName, @Param("appId") String appId);


    @POST(path = "/api/gm/open/zone-entire", paramToJson = true)
    public KwaiHttp.KwaiHttpDescriber<JSONObject> getEntireZoneList(@HostParam String hostName, @Param("appId") String appId);


    /**
     * The only paged call here: page and pageSize are ints sent as named parameters on a GET,
     * without the paramToJson flag the POSTs carry.
     */
    @GET(path = "/game/info/server")
    public KwaiHttp.KwaiHttpDescriber<JSONObject> getGameServerInfo(@HostParam String hostName, @Param("page") int page, @Param("pageSize") int pageSize);

    /**
     * Narrows the server-group request to one zone by its numeric long id, alongside the string
     * appId.
     */
    @POST(path = "/api/gm/open/server-group", paramToJson = true)
    public KwaiHttp.KwaiHttpDescriber<JSONObject> getAllServerList(@HostParam String hostName, @Param("appId") String appId, @Param("zoneId") long zoneId);



    /**
     * Takes only the host; no parameters are declared for the account call.
     */
    @GET(path = "/game/info/sdk/account")
    public KwaiHttp.KwaiHttpDescriber<JSONObject> getGameAccountInfo(@HostParam String hostName);
}
