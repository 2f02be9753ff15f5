/*
 * Declares one GET with no path or parameters, so only the host passed in varies; the reply is
 * typed as a JSONObject.
 */
package com.teltatra.sdk.allin.plugin.gateway.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;

import org.json.JSONObject;

public interface GatewayCdnDataRequest {

    @GET
    public KwaiHttp.KwaiHttpDescriber<JSONObject> getCdnData(@HostParam String hostName);

}
