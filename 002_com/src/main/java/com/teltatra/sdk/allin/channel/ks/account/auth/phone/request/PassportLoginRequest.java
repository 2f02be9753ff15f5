/*
 * KwaiHttp declarations for the passport phone flows. They cover sending SMS codes, logging in by
 * SMS code or by identity and password, fetching a passport token, a login pre-process check, and
 * binding a phone either by uid without a session or to a logged-in account. Every call takes its
 * host as the first argument, and every POST sets paramToJson. The bind calls send the account
 * identity in passport-uid and passport-token headers rather than in the body. phoneBindPassport
 * returns a raw JSONObject rather than a result bean.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.GET;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Header;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.BaseResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.PassportLoginResultBean;

import org.json.JSONArray;
import org.json.JSONObject;

public interface PassportLoginRequest {
    /**
     * 发送短信验证码
     */
    @POST(path = "/passport/api/sms/verify-code/send", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<BaseResultBean> sendCode(
            @HostParam String host,
            @Param("countryCode") String countryCode,
            @Param("phoneNumber") String phoneNumber,
            @Param("type") String type
    );

    /**
     * 短信验证码登录
     */
    @POST(path = "/passport/api/account/login/sms-code", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> login(
            @HostParam String host,
            @Param("countryCode") String countryCode,
            @Param("phoneNumber") String phoneNumber,
            @Param("code") String code
    );

    /**
     * 账号密码登录
     */
    @POST(path = "/passport/api/account/login/identity-password", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> passwordLogin(
            @HostParam String host,
            @Param("identity") String identity,
            @Param("password") String password
    );

    /**
     * The only GET here: it sends nothing but the host and parses the reply as a BaseResultBean.
     */
    @GET(path = "/game/game-cloud-passport/token")
    KwaiHttp.KwaiHttpDescriber<BaseResultBean> getPassportToken(
            @HostParam String host
    );

    /**
     * Sends a code for a known uid without a session. The uid goes in a header and no phone number
     * or country code is sent, only the code type.
     */
    @POST(path = "/passport/api/sms/verify-code/send/passport-bind-phone-without-login", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<BaseResultBean> sendCodeByUid(
            @HostParam String host,
            @Header("passport-uid") String uid,
            @Param("type") String type);

    /**
     * Pairs with sendCodeByUid, sending the same passport-uid header with the received SMS code.
     * The reply parses as PassportLoginResultBean, like the other login calls.
     */
    @POST(path = "/passport/api/account/login/sms-code/bind-phone", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> verifyCodeByUid(
            @HostParam String host,
            @Header("passport-uid") String uid,
            @Param("code") String smsCode);

    /**
     * 登录预处理
     */
    @POST(path = "/passport/api/account/login/pre-process", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<BaseResultBean> preProcess(
            @HostParam String host,
            @Param("countryCode") String countryCode,
            @Param("phoneNumber") String phoneNumber,
            @Param("supportLoginPreProcessTypes") JSONArray loginProcess);

    /**
     * 绑定手机
     */
    @POST(path = "/passport/api/account/management/bind/phone-number", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<JSONObject> phoneBindPassport(
            @HostParam String host,
            @Header("passport-uid") String uid,
            @Header("passport-token") String ksToken,
            @Param("countryCode") String countryCode,
            @Param("phoneNumber") String phoneNumber,
            @Param("code") String code
    );
}
