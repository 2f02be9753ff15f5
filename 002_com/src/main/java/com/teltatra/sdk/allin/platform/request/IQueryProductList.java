/*
 * Declares a POST request to the product list endpoint on a host the caller supplies. The app id,
 * game id and game token are sent as named parameters. The describer is typed to produce a
 * BillingResponse bean.
 */
package com.teltatra.sdk.allin.platform.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.platform.allin.beans.BillingResponse;

public interface IQueryProductList {
    @POST(path = "/api/order/queryProductList")
    KwaiHttp.KwaiHttpDescriber<BillingResponse> queryProductList(@HostParam String host, @Param("app_id") String appId, @Param("game_id") String gameId, @Param("game_token") String gameToken);

}
