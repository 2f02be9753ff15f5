/*
 * Declares one POST call that queries an order on the given host, sending the order id as
 * allin_trade_no and the app flag as app_id, and parsing the reply into QueryOrderBean.
 */
package com.teltatra.sdk.allin.plugin.pay.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.plugin.pay.gateway.bean.QueryOrderBean;

public interface QueryOrderRequest {

    @POST(path = "/api/order/query")
    KwaiHttp.KwaiHttpDescriber<QueryOrderBean> requestQueryOrder(@HostParam String host,
                                                        @Param("allin_trade_no") String orderId,
                                                        @Param("app_id") String appFlag);
}
