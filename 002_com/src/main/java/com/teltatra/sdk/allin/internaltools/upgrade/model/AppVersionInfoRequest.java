/*
 * Declares the one GET call that fetches an app's latest version record, which is deserialized
 * into HttpVersionInfo.
 */
package com.teltatra.sdk.allin.internaltools.upgrade.model;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

public interface AppVersionInfoRequest {

    /**
     * The host is given on each call, and app_id is passed as the named request parameter.
     */
    @GET(path = "/channel/version")
    KwaiHttp.KwaiHttpDescriber<HttpVersionInfo> requestAppVersion(
            @HostParam String host,
            @Param("app_id") String appId);
}
