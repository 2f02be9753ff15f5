/*
 * Declares the two certification endpoints as annotated methods for KwaiHttp. Each returns a
 * describer for a POST whose response body is a JSONObject; the host is passed on every call, and
 * the app, game and token identity go as cookies.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface CertificateVerifyRequest {

    /**
     * 支付宝实名认证
     */
    @POST(path = "/certificate/verify/alipay?auth_code=%1$s&alipay_app_id=%2$s")
    KwaiHttp.KwaiHttpDescriber<JSONObject> alipayVerify(@HostParam String hostPath,
                                                        @Param(value = "auth_code", inPath = true) String authCode,
                                                        @Param(value = "alipay_app_id", inPath = true) String alipay_app_id,
                                                        @Cookie("app_id") String appId,
                                                        @Cookie("game_id") String gameId,
                                                        @Cookie("game_token") String gameToken);

    /**
     * 实名认证
     */
    @POST(path = "/certificate/verify")
    KwaiHttp.KwaiHttpDescriber<JSONObject> certificateVerify(@HostParam String hostPath,
                                                             @Param("id_number") String idNumber,
                                                             @Param("real_name") String realName,
                                                             @Cookie("app_id") String appId,
                                                             @Cookie("game_id") String gameId,
                                                             @Cookie("game_token") String gameToken);
}
