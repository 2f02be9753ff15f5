/*
 * Binds a phone number without SDK screens and delivers every outcome through
 * KSAccountCallbackManager instead of a view. sendSmsCode and bindPhone both need a logged-in
 * session; otherwise they return code 10004 at once. bindPhone verifies the code through the
 * phone-code model. The token "phoneBindPassportSuccess" ends the flow as a success, while any
 * other token goes to requestBindPhone, which calls the bind endpoint with the current game id and
 * game token. Send and bind results are reported as analytics events with the result code.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.presenters;

import android.app.Activity;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.ks.KSAccountCallbackManager;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.contracts.PhoneCodeVerifyContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.models.PhoneCodeVerifyModel;
import com.teltatra.sdk.allin.channel.ks.account.bind.request.AccountManagerRequest;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.VerifyCodeHelper;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.OnSendVerifyCodeListener;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NoUIPhoneBindPresenter {

    /**
     * One verification model serves every bindPhone call on this instance.
     */
    private final PhoneCodeVerifyContract.Model mModelSmsCaptcha = new PhoneCodeVerifyModel();

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(String phone) {
        // The not-logged-in path fires the callback without sending a request or a report.
        if (!AuthLoginManager.getInstance().isLoginSuccess()) {
            onSendSmsCodeCallback(10004, "用户未登录");
            return;
        }
        VerifyCodeHelper.getInstance().sendVerifyCode(phone, "",
                new OnSendVerifyCodeListener() {
                    @Override
                    public void onSuccess() {
                        // Each outcome is reported before the callback, with result 1 on success
                        // or the error code on failure.
                        reportOnSendSmsCode(1);
                        onSendSmsCodeCallback(1, "验证码发送成功");
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        reportOnSendSmsCode(errCode);
                        onSendSmsCodeCallback(errCode, errMsg);
                    }
                });
    }

    // 绑定手机号
    public void bindPhone(String phone, String code) {
        // Same login guard as sendSmsCode: the callback gets 10004 and nothing is reported.
        if (!AuthLoginManager.getInstance().isLoginSuccess()) {
            onBindPhoneCallback(10004, "用户未登录");
            return;
        }
        mModelSmsCaptcha.verificationCode(phone, "", code, true,
                new PhoneCodeVerifyContract.VerificationCallback() {
                    @Override
                    public void success(String token) {
                        // 静默绑定返回
                        if ("phoneBindPassportSuccess".equals(token)) {
                            onBindPhoneCallback(1, "success");
                        } else {
                            requestBindPhone(token);
                        }
                    }

                    @Override
                    public void failed(int errCode, String errMsg) {
                        // Verification errors are reported and then forwarded with their code and
                        // message unchanged.
                        reportOnBindPhone(errCode);
                        onBindPhoneCallback(errCode, errMsg);
                    }
                });
    }

    private void requestBindPhone(String passportToken) {
        Activity curActivity = KSApiProxy.getLastActivity();
        LoadingView loadingView = null;
        // The loading view is shown only when the last activity is valid, so finalLoadingView can
        // be null and both callbacks check it.
        if (NoneUtil.isValidActivity(curActivity)) {
            loadingView = LoadingView.show(curActivity, true);
        }
        // The anonymous subscriber can only capture an effectively final variable, hence this
        // copy.
        final LoadingView finalLoadingView = loadingView;
        String gameId = AuthLoginManager.getInstance().getGameId();
        String gameToken = AuthLoginManager.getInstance().getGameToken();
        // The login type is fixed to phone verification code, and its platform() value selects the
        // channel in the bind request.
        LoginType loginType = LoginType.PHONE_VERIFICATION_CODE;
        Map<String, String> params = new HashMap<>();
        // The token from code verification is sent as passportToken.
        params.put("passportToken", passportToken);
        KwaiHttp.ins().create(AccountManagerRequest.class)
                .bindAccount(ConstantHOST.getHostGame(), loginType.platform(),
                        KSApiProxy.getAppID(), gameId, gameToken, params)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        // A missing result field reads as 0 and a missing error_msg uses the fixed
                        // fallback text; for example, {"result":1} gives callback(1, "success")
                        // and {} gives callback(0, fallback).
                        int errCode = response.optInt("result");
                        String errMsg = response.optString("error_msg", "绑定手机号接口调用失败");
                        if (errCode == 1) {
                            errMsg = "success";
                        }
                        onBindPhoneCallback(errCode, errMsg);
                        reportOnBindPhone(errCode);
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        if (finalLoadingView != null) {
                            finalLoadingView.removeSelf();
                        }
                        // Transport failures pass the exception's code and message straight to the
                        // callback and the report.
                        int errCode = e.getErrorCode();
                        onBindPhoneCallback(errCode, e.getMessage());
                        reportOnBindPhone(errCode);
                    }
                });
    }

    private void onSendSmsCodeCallback(int errCode, String errMsg) {
        // Every callback carries an empty JSONObject as its extra data.
        KSAccountCallbackManager.getInstance().onSendSmsCodeResult(
                errCode, errMsg, new JSONObject());
    }

    private void onBindPhoneCallback(int errCode, String errMsg) {
        KSAccountCallbackManager.getInstance().onBindPhoneResult(
                errCode, errMsg, new JSONObject());
    }

    /**
     * 上报发送短信验证码结果.上报事件名: allin_sdk_phone_authentication_OTP_click
     */
    private void reportOnSendSmsCode(int code) {
        Map<String, Object> params = new HashMap<>();
        // Each send report carries custom_ui 1 together with the result code.
        params.put("custom_ui", 1);
        params.put("result", code);
        KSReport.report("allin_sdk_phone_authentication_OTP_click", params);
    }

    /**
     * 上报绑定手机号结果.上报事件名： allin_sdk_account_bind_result
     */
    private void reportOnBindPhone(int code) {
        Map<String, Object> params = new HashMap<>();
        params.put("custom_ui", 1);
        params.put("result", code);
        // The bind report adds a fixed loginType of 19 alongside custom_ui 1 and the result code.
        params.put("loginType", 19);
        KSReport.report("allin_sdk_account_bind_result", params);
    }

}
