/*
 * Declares the order-creation POST for the KwaiHttp proxy. The host is passed on each call, and
 * the params map is the single body parameter, with paramToJson set on the annotation.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import java.util.Map;

import org.json.JSONObject;

public interface ICreateOrder {
    /**
     * Creates the pay order; the reply's "data" is the order data handed to the cashier.
     */
    @POST(path = "/api/order/create", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> createOrder(@HostParam String host, @Param("params") Map<String, String> params);
}
