/*
 * Checks an SMS code in one of two ways, chosen by bindPhone. For binding, it first fetches a
 * passport uid and token from the main host, then posts the phone, the code and those two values
 * to the passport host to bind the phone. If either value comes back empty, it falls back to a
 * plain code login. Without binding it goes straight to that code login, which uses the uid when
 * one is given and the phone number otherwise.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.models;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.BaseResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.PassportLoginResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhoneCodeVerifyContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.request.PassportLoginRequest;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;

import org.json.JSONObject;

/**
 * @desc 短信验证码模型
 */
public class PhoneCodeVerifyModel implements PhoneCodeVerifyContract.Model {

    private static final String TAG = "PhoneCodeVerifyModel";

    @Override
    public void verificationCode(String phoneCode, String passportUid, String code, boolean bindPhone, PhoneCodeVerifyContract.VerificationCallback callback) {
        // When bindPhone is true the flow goes through the token fetch, which may itself fall back
        // to the login path below.
        if (bindPhone) {
            //获取passportToken
            getPassportToken(phoneCode, code, callback);
        } else {
            //验证验证码是否正确
            loginPassportBySmsCode(phoneCode, passportUid, code, callback);
        }
    }

    /**
     * 获取手机号绑定帐号所需要的参数
     *
     * @param phoneCode 手机号
     * @param code      验证码
     * @param callback  回调
     */
    private void getPassportToken(String phoneCode, String code, PhoneCodeVerifyContract.VerificationCallback callback) {
        // This request goes to ConstantHOST.HOST rather than the passport host used by the other
        // requests, and it takes only the host; the phone and code are carried along for the next
        // step.
        KwaiHttp.ins().create(PassportLoginRequest.class)
                .getPassportToken(ConstantHOST.HOST)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseResultBean>() {
                    @Override
                    public void onResponse(BaseResultBean result) {
                        if (result.isSuccess()) {
                            JSONObject object = result.getData();
                            // A missing data object or a missing key yields an empty string, so
                            // absent values and blank values both count as not found.
                            String passportUid = object == null ? "" : object.optString("passportUid", "");
                            String passportToken = object == null ? "" : object.optString("passportToken", "");
                            // If either value is missing, the flow switches to a plain
                            // phone-number login; the empty uid passed here selects the login
                            // request rather than the uid verification.
                            if (TextUtils.isEmpty(passportUid) || TextUtils.isEmpty(passportToken)) {
                                loginPassportBySmsCode(phoneCode, "", code, callback);
                                return;
                            }
                            //验证验证码是否正确
                            bindPassportBySmsCode(phoneCode, passportUid, code, passportToken, callback);
                        } else {
                            // A failed token fetch ends the flow with the server's result and
                            // message, and neither the bind nor the login is tried.
                            if (callback != null) {
                                callback.failed(result.getResult(), result.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if (callback != null) {
                            callback.failed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * 绑定帐号
     *
     * @param phoneCode     手机号
     * @param passportUid   uid
     * @param code          验证码
     * @param passportToken token
     * @param callback      回调
     */
    private void bindPassportBySmsCode(String phoneCode, String passportUid, String code, String passportToken,
                                       PhoneCodeVerifyContract.VerificationCallback callback) {
        // The bind reply is read as raw JSON rather than as a result bean, so success is judged by
        // the result field alone.
        KwaiHttp.ins().create(PassportLoginRequest.class)
                .phoneBindPassport(ConstantHOST.HOST_PASSPORT, passportUid, passportToken, "+86", phoneCode, code)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Flog.d(TAG, "bindPassportBySmsCode result=" + jsonObject.toString());
                        if (callback == null) {
                            return;
                        }
                        // optInt gives 0 when result is absent, which counts as failure; only a
                        // value of 1 means the bind succeeded.
                        int result = jsonObject.optInt("result");
                        // The default message applies only when the reply has no error_msg.
                        String errorMsg = jsonObject.optString("error_msg", "绑定手机号接口调用失败");
                        if (result == 1) {
                            VerifyCodeHelper.getInstance().remove(phoneCode);
                            // A bind returns no passport token, so the callback receives the fixed
                            // marker string phoneBindPassportSuccess in place of a token.
                            callback.success("phoneBindPassportSuccess");
                        } else {
                            callback.failed(result, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if (callback != null) {
                            callback.failed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * 使用验证码无密登录
     *
     * @param phoneCode   手机号
     * @param passportUid uid
     * @param code        验证码
     * @param callback    回调
     */
    private void loginPassportBySmsCode(String phoneCode, String passportUid, String code, PhoneCodeVerifyContract.VerificationCallback callback) {
        // An empty or null uid selects phone-number login with +86; otherwise the code is verified
        // against that uid.
        KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> describer = TextUtils.isEmpty(passportUid) ?
                KwaiHttp.ins().create(PassportLoginRequest.class).login(ConstantHOST.HOST_PASSPORT, "+86", phoneCode, code) :
                KwaiHttp.ins().create(PassportLoginRequest.class).verifyCodeByUid(ConstantHOST.HOST_PASSPORT, passportUid, code);
        describer.subscribe(new KwaiHttp.KwaiHttpSubscriber<PassportLoginResultBean>() {
            @Override
            public void onResponse(PassportLoginResultBean ssoBean) {
                Flog.d(TAG, "loginPassportBySmsCode result=" + ssoBean.toString());
                // The result is logged before the null check, so it appears even when there is no
                // callback.
                if (callback == null) {
                    return;
                }
                if (ssoBean.isSuccess()) {
                    // Only a successful login clears the phone number's entry in VerifyCodeHelper;
                    // failures leave it untouched here.
                    VerifyCodeHelper.getInstance().remove(phoneCode);
                    String token = ssoBean.getData().getPassportToken();
                    callback.success(token);
                } else {
                    callback.failed(ssoBean.getResult(), ssoBean.getErrorMsg());
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                if (callback != null) {
                    callback.failed(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
