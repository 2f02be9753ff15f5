/*
 * KwaiHttp declarations for the three carrier one-key login calls to the passport service. Each
 * posts its fields with paramToJson set to the host given per call and returns a describer parsed
 * into PassportLoginResultBean. The carriers need different fields: a token for China Mobile, an
 * access code for China Unicom, and an access code plus gwAuth for China Telecom.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.PassportLoginResultBean;

public interface OperatorAuthLoginRequest {

    /**
     * 移动登录接口
     */
    @POST(path = "/passport/api/account/login/mobile-auth/china-mobile", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> mobileLogin(@HostParam String host, @Param("token") String token);

    /**
     * 电信登录接口
     */
    @POST(path = "/passport/api/account/login/mobile-auth/china-telecom", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> telecomLogin(@HostParam String host, @Param("accessCode") String accessCode, @Param("gwAuth") String gwAuth);

    /**
     * 联通登录接口
     */
    @POST(path = "/passport/api/account/login/mobile-auth/china-unicom", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> unicomLogin(@HostParam String host, @Param("accessCode") String accessCode);

}
