/*
 * Declares the POST call for quick login with the device's own phone number, which KwaiHttp builds
 * from the annotations. The host is supplied per call, did travels as a cookie, and the other
 * values go as the named request parameters.
 */
package com.teltatra.sdk.allin.channel.ks.account.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.ks.account.beans.BlackTagPhoneQuickLoginResult;

/**
 * The reply is parsed into BlackTagPhoneQuickLoginResult; type is an int here, and token and code
 * are passed through unchanged from the caller.
 */
public interface BlackTagPhoneQuickLoginRequest {


    /**
     * 本机号码快速登录
     */
    @POST(path
            = "/pass/gamezt/login/mobileQuick")
    KwaiHttp.KwaiHttpDescriber<BlackTagPhoneQuickLoginResult>
    blackTagPhoneQuickLogin(
            @HostParam String hostParam,
            @Cookie("did") String did,
            @Param("appId") String appId,
            @Param("sid") String sid,
            @Param("type") int type,
            @Param("token") String token,
            @Param("code") String code);


}
