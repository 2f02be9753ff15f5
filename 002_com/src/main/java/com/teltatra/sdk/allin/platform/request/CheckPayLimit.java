/*
 * Declares a POST request to the order limit-check endpoint. The host is supplied on each call,
 * and the whole parameter map is sent under the single params key. The describer is typed to
 * produce a JSON object.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.HashMap;

import org.json.JSONObject;

public interface CheckPayLimit {
    @POST(path = "/api/order/v2/checklimit")
    KwaiHttp.KwaiHttpDescriber<JSONObject> checkPayLimit(@HostParam String host, @Param("params") HashMap<String, String> params);
}
