/*
 * Performs one-tap phone login in two stages. OperatorManager first authorizes with the carrier
 * and yields an operator type and auth info, then passportAuthLogin exchanges that for a passport
 * token on the passport host. Each outcome goes to the callback and, except for one server result
 * code, is reported under allin_sdk_mobile_quick_login_final_result with the operator and
 * mobile_login_type 0. Successful logins, network failures and that one result code all clear
 * OperatorManager's cache.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.models;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.PassportLoginResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhoneQuickContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnPhoneAuthorizeListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorAuthInfo;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.request.OperatorAuthLoginRequest;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

public class PhoneQuickModel implements PhoneQuickContract.Model {

    private static final String TAG = "PhoneQuickModel";
    
    @Override
    public void phoneQuickLogin(PhoneQuickContract.PhoneLoginCallback callback) {
        // Every branch calls the callback without a null check, so a callback is required here,
        // unlike in the other models.
        OperatorManager.getInstance().authorize(new OnPhoneAuthorizeListener() {
            @Override
            public void onSuccess(OperatorType type, OperatorAuthInfo info) {
                passportAuthLogin(type, info, callback);
            }

            @Override
            public void onError(OperatorType type, OperatorError error) {
                Flog.i(TAG, "OperatorManager authorize error " + error.toString());
                // Carrier authorization errors are reported first, then passed on with needToast
                // false, unlike server-side failures, which pass true.
                reportTokenFailed(type, error.getCode(), error.getErrorMsg());
                callback.failed(error.getCode(), error.getErrorMsg(), false);
            }
        });
    }

    /**
     * passport sdk接口返回登录token
     *
     * @param info     鉴权信息
     * @param callback 回调
     */
    private void passportAuthLogin(OperatorType type, OperatorAuthInfo info, PhoneQuickContract.PhoneLoginCallback callback) {
        // info.getToken() supplies the carrier access token that is sent in every branch below.
        String accessToken = info.getToken();
        KwaiHttp.KwaiHttpDescriber<PassportLoginResultBean> describer;
        OperatorAuthLoginRequest request = KwaiHttp.ins().create(OperatorAuthLoginRequest.class);
        // CMCC and CUCC send the access token alone; any other type falls to telecomLogin, which
        // also sends the access code.
        if (type == OperatorType.CMCC) {
            describer = request.mobileLogin(ConstantHOST.HOST_PASSPORT, accessToken);
        } else if (type == OperatorType.CUCC) {
            describer = request.unicomLogin(ConstantHOST.HOST_PASSPORT, accessToken);
        } else {
            String accessCode = info.getAccessCode();
            describer = request.telecomLogin(ConstantHOST.HOST_PASSPORT, accessCode, accessToken);
        }
        // This numeric operator value is what every final-result report below records.
        int operatorType = type.getValue();
        describer.subscribe(new KwaiHttp.KwaiHttpSubscriber<PassportLoginResultBean>() {
            @Override
            public void onResponse(PassportLoginResultBean ssoBean) {
                if (ssoBean.isSuccess()) {
                    // OperatorManager's cache is cleared through clearCacheToke once the exchange
                    // succeeds.
                    OperatorManager.getInstance().clearCacheToke();
                    String token = ssoBean.getData().getPassportToken();
                    callback.success(token);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("operator", operatorType);
                    // A success reports result as the string 1, while server-side failures report
                    // the server's result code as a string.
                    params.put("result", "1");
                    params.put("mobile_login_type","0");
                    KSReport.loginReport("allin_sdk_mobile_quick_login_final_result", params);
                } else {
                    // Result code 100201135 clears the cache and fails with an empty message and
                    // needToast true, returning before the report, so it is never logged as a
                    // final result.
                    if (ssoBean.getResult() == 100201135) {
                        OperatorManager.getInstance().clearCacheToke();
                        callback.failed(ssoBean.getResult(), "", true);
                        return;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("operator", operatorType);
                    params.put("result", ssoBean.getResult() + "");
                    params.put("errorMsg", ssoBean.getErrorMsg());
                    params.put("mobile_login_type","0");
                    KSReport.loginReport("allin_sdk_mobile_quick_login_final_result", params);
                    //一键登录失败
                    callback.failed(ssoBean.getResult(), ssoBean.getErrorMsg(), true);
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                // On a network failure the cache is cleared before the callback, and the report
                // records a fixed result of -10002 with a fixed message rather than the
                // exception's code.
                OperatorManager.getInstance().clearCacheToke();
                callback.failed(e.getErrorCode(), e.getMessage(), true);
                Flog.e(TAG, "phoneQuickLogin onFailure " + e.getErrorCode() + "， msg=" + e.getMessage());
                HashMap<String, Object> params = new HashMap<>();
                params.put("operator", operatorType);
                params.put("result", -10002);
                params.put("errorMsg", "http request time out");
                params.put("mobile_login_type","0");
                KSReport.loginReport("allin_sdk_mobile_quick_login_final_result", params);
            }
        });
    }

    /**
     * Reports a failure that happened before any passport request. The operator entry is left out
     * when type is null, and the code is sent as a string.
     */
    private void reportTokenFailed(OperatorType type, final int code, final String msg) {
        Flog.e(TAG, " getTokenFailed " + code + "  " + msg);
        HashMap<String, Object> params = new HashMap<>();
        if (type != null) {
            params.put("operator", type.getValue() + "");
        }
        params.put("result", code + "");
        params.put("errorMsg", msg);
        params.put("mobile_login_type","0");
        KSReport.loginReport("allin_sdk_mobile_quick_login_final_result", params);
    }
}
