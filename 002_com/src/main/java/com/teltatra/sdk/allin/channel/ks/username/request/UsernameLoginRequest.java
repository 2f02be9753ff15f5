/*
 * Declares the two passport POST endpoints for KwaiHttp, each posting the password with
 * paramToJson set to the host passed per call. Login sends the username as identity, while
 * registration sends it as userName.
 */
package com.teltatra.sdk.allin.channel.ks.username.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;

import org.json.JSONObject;

public interface UsernameLoginRequest {
    @POST(paramToJson = true, path = "/passport/api/account/login/identity-password")
    KwaiHttp.KwaiHttpDescriber<JSONObject> login(@HostParam String host, @Param("identity") String username, @Param("password") String password);

    @POST(paramToJson = true, path = "/passport/api/account/management/register/user-name/password")
    KwaiHttp.KwaiHttpDescriber<JSONObject> register(@HostParam String host, @Param("userName") String username, @Param("password") String password);
}
