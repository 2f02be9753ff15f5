/*
 * Tracks when an SMS verification code was last sent successfully for each phone number, and sends
 * new codes through the passport host. sendVerifyCode shows a loading view and picks the uid-based
 * or phone-based request. On a successful response it records the send time with saveLastTime.
 * hasValidCode reads that time back to decide whether a code sent in the last 59 seconds is still
 * usable, and remove clears a number's entry. Each result, success or failure, is reported before
 * the listener is called.
 */
package com.teltatra.sdk.allin.channel.ks.account.helpers;

import android.app.Activity;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.beans.BaseResultBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.request.PassportLoginRequest;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.OnSendVerifyCodeListener;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class VerifyCodeHelper {


    /**
     * 验证码发送成功时间缓存map
     */
    private final ConcurrentHashMap<String, Long> mLastSendSuccessCodeMap = new ConcurrentHashMap<>();

    /**
     * Holder class is loaded only on the first getInstance call, so the single instance is created
     * lazily and JVM class initialization prevents duplicate creation across threads.
     */
    private static class InstanceHolder {
        private static final VerifyCodeHelper INSTANCE = new VerifyCodeHelper();
    }

    /**
     * 获取单例实例
     */
    public static VerifyCodeHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when no successful send is recorded for this number or its entry was removed.
     */
    public Long getLastTime(String phone) {
        return mLastSendSuccessCodeMap.get(phone);
    }

    public void saveLastTime(String phone) {
        mLastSendSuccessCodeMap.put(phone, System.currentTimeMillis());
    }

    /**
     * 是否存在可用的验证码
     */
    public boolean hasValidCode(String phoneNumber) {
        Long lastTime = VerifyCodeHelper.getInstance().getLastTime(phoneNumber);
        if (lastTime == null) {
            return false;
        }
        // Inclusive 59-second window: a send saved at 1,000,000 ms still counts at 1,059,000 ms
        // but not at 1,059,001 ms.
        return System.currentTimeMillis() - lastTime <= 59 * 1000L;
    }

    /**
     * 发送短信验证码
     */
    public void sendVerifyCode(String phoneNumber, String passportUid, OnSendVerifyCodeListener listener) {
        Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();
        LoadingView loadingView = null;
        // The loading view is shown only when the top Activity is valid, so it may stay null and
        // every removal checks for that.
        if (NoneUtil.isValidActivity(lastActivity)) {
            loadingView = LoadingView.show(lastActivity, false);
        }

        // A non-empty passportUid selects the uid-based send; otherwise the phone number is sent
        // with the fixed +86 country code.
        KwaiHttp.KwaiHttpDescriber<BaseResultBean> httpDescriber = !TextUtils.isEmpty(passportUid) ?
                KwaiHttp.ins().create(PassportLoginRequest.class).sendCodeByUid(
                        ConstantHOST.HOST_PASSPORT, passportUid, KSApiProxy.getSMSType()
                ) :
                KwaiHttp.ins().create(PassportLoginRequest.class).sendCode(
                        ConstantHOST.HOST_PASSPORT, "+86", phoneNumber, KSApiProxy.getSMSType()
                );
        // Effectively final copy so the anonymous subscriber can capture it.
        LoadingView finalLoadingView = loadingView;
        httpDescriber.subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseResultBean>() {
            @Override
            public void onResponse(BaseResultBean data) {
                reportSendCodeResult(data.getResult(), data.getErrorMsg());
                if (finalLoadingView != null) {
                    finalLoadingView.removeSelf();
                }
                if (listener == null) {
                    return;
                }
                if (data.isSuccess()) {
                    // Keyed by phoneNumber even when the code was sent by uid, so hasValidCode
                    // must be asked with the same number.
                    VerifyCodeHelper.this.saveLastTime(phoneNumber);
                    listener.onSuccess();
                } else {
                    listener.onFailed(data.getResult(), data.getErrorMsg());
                }
            }

            @Override
            public void onFailure(KwaiNetException e) {
                // Network failures report and pass on the exception's code and message rather than
                // a server result.
                reportSendCodeResult(e.getErrorCode(), e.getMessage());
                if (finalLoadingView != null) {
                    finalLoadingView.removeSelf();
                }
                if (listener != null) {
                    listener.onFailed(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 删除本地缓存的验证码
     */
    public void remove(String phoneNumber) {
        mLastSendSuccessCodeMap.remove(phoneNumber);
    }

    /**
     * 手机号发送验证链路上报
     */
    private void reportSendCodeResult(int result, String msg) {
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("result", result);
        // errorMsg is added only when non-empty, while result is always included.
        if (!TextUtils.isEmpty(msg)) {
            extra.put("errorMsg", msg);
        }
        KSReport.loginReport("allin_sdk_mobile_number_send_code_result", extra);
    }


}
