/*
 * Declares the guest login endpoint for KwaiHttp: a POST to /anonymous on the host given at call
 * time, sending the app ID as app_id and expecting a JSON reply.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.tourist.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface TouristLoginRequest {

    @POST(path = "/anonymous")
    KwaiHttp.KwaiHttpDescriber<JSONObject> touristLogin(@HostParam String url, @Param("app_id") String appID);

}
