/*
 * Declares the POST call that logs in with a phone number, its country code and the SMS code the
 * user received, returning a BlackTagSMSCodeLogin.
 */
package com.teltatra.sdk.allin.channel.ks.account.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.ks.account.beans.BlackTagSMSCodeLogin;

public interface BlackTagSMSCodeLoginRequest {

    /**
     * As in the quick-login request, the host comes from the caller and the device id is sent as
     * the did cookie.
     */
    @POST(path = "/pass/gamezt/login/mobileCode")
    KwaiHttp.KwaiHttpDescriber<BlackTagSMSCodeLogin> blackTagSMSCodeLogin(
            @HostParam String hostParam,
            @Cookie("did") String did,
            @Param("sid") String sid,
            @Param("phone") String phone,
            @Param("countryCode") String countryCode,
            @Param("smsCode") String smsCode
    );
}
