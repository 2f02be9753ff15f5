/*
 * Verifies an SMS code for phone binding in two chained network steps. verifyCode first asks for a
 * passport uid and token; if both come back non-empty it binds the phone to that passport,
 * otherwise it logs in to a passport with the phone number and code. Both branches use the +86
 * country code, drop the phone's entry from VerifyCodeHelper on success, and finish through the
 * same VerifyCodeResultCallback, and every path checks that callback for null before calling it.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.models;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.BaseResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.PassportLoginResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.request.PassportLoginRequest;
import com.teltatra.sdk.allin.channel.ks.account.bind.contracts.BindPhoneContract;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;

import org.json.JSONObject;

/**
 * Des：手机绑定Model
 */
public class BindPhoneModel implements BindPhoneContract.Model {
    private static final String TAG = "BindPhoneModel";

    /**
     * Failures of the token request, either a non-success result or a network error, go straight
     * to the callback with the server result code or the exception's error code.
     */
    @Override
    public void verifyCode(final String phoneNumber, final String code, final BindPhoneContract.VerifyCodeResultCallback callback) {
        // 获取 passportToken
        KwaiHttp.ins().create(PassportLoginRequest.class).getPassportToken(ConstantHOST.HOST)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseResultBean>() {
                    @Override
                    public void onResponse(BaseResultBean resultBean) {
                        if (resultBean.isSuccess()) {
                            JSONObject jsonObject = resultBean.getData();
                            // A missing data object or missing keys both yield empty strings,
                            // which send the flow to the login branch instead of failing.
                            String passportUid = jsonObject != null ? jsonObject.optString("passportUid", "") : "";
                            String passportToken = jsonObject != null ? jsonObject.optString("passportToken", "") : "";
                            if (!TextUtils.isEmpty(passportUid) && !TextUtils.isEmpty(passportToken)) {
                                bindPassportBySmsCode(phoneNumber, passportUid, code, passportToken, callback);
                            } else {
                                // Called with an empty uid, so loginPassportBySmsCode takes its
                                // phone-number login request.
                                loginPassportBySmsCode(phoneNumber, "", code, callback);
                            }
                        } else if (callback != null) {
                            callback.onFailed(resultBean.getResult(), resultBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if (callback != null) {
                            callback.onFailed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * Binds the phone to an existing passport using the uid and token from the first step; the
     * response arrives as raw JSON rather than a result bean.
     */
    private void bindPassportBySmsCode(final String phone, final String passportUid, final String code, final String passportToken, final BindPhoneContract.VerifyCodeResultCallback callback) {
        // 通过 passportUid，passportToken 绑定手机号
        KwaiHttp.ins().create(PassportLoginRequest.class)
                .phoneBindPassport(ConstantHOST.HOST_PASSPORT, passportUid, passportToken, "+86", phone, code)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Flog.d(TAG, "bindPassportBySmsCode result=" + result.toString());
                        if (callback == null) {
                            return;
                        }
                        // optInt yields 0 when result is absent, which counts as failure since
                        // only 1 means success; the error text falls back to a fixed message when
                        // error_msg is missing.
                        int loginResult = result.optInt("result");
                        String errorMsg = result.optString("error_msg", "绑定手机号接口调用失败");
                        if (loginResult == 1) {
                            VerifyCodeHelper.getInstance().remove(phone);
                            // On success the callback gets this fixed marker instead of a passport
                            // token, unlike the login branch.
                            String data = "phoneBindPassportSuccess";
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(loginResult, errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if (callback != null) {
                            callback.onFailed(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * Picks the request by uid: an empty uid logs in with +86 and the phone number, any other uid
     * checks the code against that uid; both answer with a PassportLoginResultBean.
     */
    private void loginPassportBySmsCode(final String phone, final String uid, final String code, final BindPhoneContract.VerifyCodeResultCallback callback) {
        // 无 uid 时用手机号登录，否则按 uid 校验验证码
        (TextUtils.isEmpty(uid)
                ? KwaiHttp.ins().create(PassportLoginRequest.class).login(ConstantHOST.HOST_PASSPORT, "+86", phone, code)
                : KwaiHttp.ins().create(PassportLoginRequest.class).verifyCodeByUid(ConstantHOST.HOST_PASSPORT, uid, code))
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<PassportLoginResultBean>() {
            @Override
            public void onResponse(PassportLoginResultBean result) {
                Flog.d(TAG, "loginPassportBySmsCode result=" + result.toString());
                if (callback == null) {
                    return;
                }
                // Success clears the phone's VerifyCodeHelper entry and passes the passport token
                // from the response data to the callback.
                if (result.isSuccess()) {
                    VerifyCodeHelper.getInstance().remove(phone);
                    String passportToken = result.getData().getPassportToken();
                    callback.onSuccess(passportToken);
                } else {
                    callback.onFailed(result.getResult(), result.getErrorMsg());
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                if (callback != null) {
                    callback.onFailed(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
}
