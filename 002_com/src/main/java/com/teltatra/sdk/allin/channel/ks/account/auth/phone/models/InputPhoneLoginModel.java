/*
 * Sends the SMS-code login request to the passport host, turns the reply into
 * PhoneCodeLoginCallback calls, then logs a login report event. The request depends on
 * passportUid: an empty value means a fresh login by phone number, and any other value makes the
 * code verify a new device for an account already identified by uid. The reply path and the
 * network-failure path report under the same event name, with the result and the message.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.models;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.PassportLoginResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.InputPhoneLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.request.PassportLoginRequest;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 输入手机号登录模型
 */
public class InputPhoneLoginModel implements InputPhoneLoginContract.Model {

    private static final String TAG = "InputPhoneLoginModel";

    @Override
    public void phoneCodeLogin(String passportUid, String phoneCode, String verifyCode, InputPhoneLoginContract.PhoneCodeLoginCallback callback) {
        KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> describer;
        // TextUtils.isEmpty treats both null and "" as empty, so either one selects the
        // phone-number login, with the country calling code fixed at +86.
        if (TextUtils.isEmpty(passportUid)) {
            Flog.d(TAG, "手机号验证码登录");
            describer = KwaiHttp.ins().create(PassportLoginRequest.class)
                    .login(ConstantHOST.HOST_PASSPORT, "+86", phoneCode, verifyCode);
        } else {
            Flog.d(TAG, "帐密登录进行新设备验证");
            describer = KwaiHttp.ins().create(PassportLoginRequest.class)
                    .verifyCodeByUid(ConstantHOST.HOST_PASSPORT, passportUid, verifyCode);
        }
        describer.subscribe(new KwaiHttp.KwaiHttpSubscriber<PassportLoginResultBean>() {
            @Override
            public void onResponse(PassportLoginResultBean ssoBean) {
                // Without a callback the reply is dropped entirely, including the report below.
                if (callback == null) {
                    return;
                }
                if (ssoBean.isSuccess()) {
                    // A successful login drops this phone number's entry from VerifyCodeHelper.
                    VerifyCodeHelper.getInstance().remove(phoneCode);
                    String token = ssoBean.getData().getPassportToken();
                    callback.success(token);
                } else {
                    callback.failed(ssoBean.getResult(), ssoBean.getErrorMsg());
                }
                // The report is sent after the callback, for success and server-side failure
                // alike, carrying the server's result and message.
                Map<String, Object> params = new HashMap<>();
                params.put("result", ssoBean.getResult());
                params.put("error_msg", ssoBean.getErrorMsg());
                params.put("loginType", LoginType.PHONE_VERIFICATION_CODE.value());
                KSReport.loginReport("allin_sdk_passport_login", params);
            }

            @Override
            public void onFailure(KwaiNetException e) {
                // Network errors reach the callback with the exception's code and message, and are
                // reported under the same event as server replies.
                if (callback != null) {
                    callback.failed(e.getErrorCode(), e.getMessage());
                }
                Map<String, Object> params = new HashMap<>();
                params.put("result", e.getErrorCode());
                params.put("error_msg", e.getMessage());
                params.put("loginType", LoginType.PHONE_VERIFICATION_CODE.value());
                KSReport.loginReport("allin_sdk_passport_login", params);
            }
        });
    }
}
