/*
 * Declares the POST call that asks the server to send a verification code by SMS to a phone
 * number, with the reply parsed into BlackTagSMSCodeResult.
 */
package com.teltatra.sdk.allin.channel.ks.account.request;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Cookie;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.HostParam;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.POST;
import com.teltatra.sdk.allin.base.allinbase.net.annotation.Param;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.BlackTagSMSCodeResult;

public interface BlackTagSMSCodeRequest {

    /**
     * type is passed as a String here, whereas the quick-login request takes it as an int;
     * countryCode is sent as its own parameter, separate from phone.
     */
    @POST(path = "/pass/gamezt/sms/code")
    KwaiHttp.KwaiHttpDescriber<BlackTagSMSCodeResult> requestSMSCode(@HostParam String hostParam,
                                                                         @Cookie("did") String did,
                                                                         @Param("sid") String sid,
                                                                         @Param("type") String type,
                                                                         @Param("phone") String phone,
                                                                         @Param("countryCode") String countryCode);

}
