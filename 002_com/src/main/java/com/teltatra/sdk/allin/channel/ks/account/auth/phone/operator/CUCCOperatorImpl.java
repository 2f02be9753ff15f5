/*
 * Implements IOperator on top of SDKManager, UiOauthManager and OauthManager. loadPhoneNumber
 * calls UiOauthManager.login, whose reply carries a masked number and an access code, and caches
 * both. authorize returns the cached access code when one is present and otherwise asks
 * OauthManager for a new one, which it also caches. init must run first so that SDKManager is set
 * up with the app id and key and its own caching is off, leaving caching to this class's two
 * fields. Both SDK callbacks still check for code 0 in onSuccess, and all outcomes go only to the
 * listener passed in.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.IOperator;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnOperatorLoadPhoneResultListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnPhoneAuthorizeListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorAuthInfo;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorParam;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;

import org.json.JSONObject;

/**
 * 联通
 */

public class CUCCOperatorImpl implements IOperator {
    private static final String TAG = "CUCCOperatorImpl";
    private Context mContext;
    private OperatorParam mOperatorParam;
    /**
     * Access code from the last successful login or getAuthoriseCode reply. A non-empty value lets
     * authorize answer without a request until clearCacheToke runs.
     */
    private String mCacheAccessCode;
    /**
     * Masked number from the last successful login reply, returned by getPhoneNumber. It is null
     * before that and after clearCachePhone.
     */
    private String mCacheFakeMobile;

    /**
     * Timeout argument shared by the login and getAuthoriseCode calls.
     */
    private static final int TIME_OUT = 3;

    @Override
    public void init(Context context, OperatorParam operatorParam) {
        mContext = context;
        mOperatorParam = operatorParam;
        // Only a null parameter object skips setup; validity is checked later, in authorize.
        if (mOperatorParam != null) {
            SDKManager.init(context, operatorParam.getAppId(), mOperatorParam.getAppKey());
            // SDK-level caching is turned off; reuse of the access code is handled by
            // mCacheAccessCode instead.
            SDKManager.setUseCache(false);
        }
    }

    @Override
    public OperatorType getType() {
        return OperatorType.CUCC;
    }

    @Override
    public void loadPhoneNumber(OnOperatorLoadPhoneResultListener phoneResultListener) {
        try {
            executePhoneInfoRequest(phoneResultListener);
        } catch (Exception e) {
            e.printStackTrace();
            handleLoadPhoneFailure(phoneResultListener, false, new OperatorError("execute cucc login exception " + e.getMessage()));
        }
    }

    /**
     * 请求获取脱敏手机号
     */
    private void executePhoneInfoRequest(OnOperatorLoadPhoneResultListener phoneResultListener) {
        Flog.i(TAG, "UiOauthManager login start...");
        UiOauthManager.getInstance(mContext).login(TIME_OUT, new CallBack<Object>() {

            @Override
            public void onSuccess(int code, String msg, int status, Object response, String seq) {
                Flog.i(TAG, "getPhoneNumber onSuccess code=" + code + ", msg=" + msg + ", status=" + status + ", seq=" + seq);
                OperatorReportUtil.reportQuickLoginOperatorResult(code, msg);
                // onSuccess can arrive with a non-zero code, so it is checked here as well and
                // treated as an operator failure with the flag true. The status is appended to the
                // message, so code 1, msg "x", status 2 gives the message "x[2]".
                if (code != 0) {
                    handleLoadPhoneFailure(phoneResultListener, true, new OperatorError(code, msg + "[" + status + "]"));
                    return;
                }
                try {
                    // 请求成功，解析response
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString turns missing fields into empty strings, and authorize treats an
                    // empty access code as no cache.
                    mCacheFakeMobile = jsonObject.optString("fakeMobile");
                    mCacheAccessCode = jsonObject.optString("accessCode");

                    if (phoneResultListener != null) {
                        phoneResultListener.onSuccess(mCacheFakeMobile);
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "getPhoneNumber onSuccess Exception:" + e);
                    // A response that is null or not valid JSON is reported with the flag false,
                    // even though the code was 0.
                    handleLoadPhoneFailure(phoneResultListener, false, new OperatorError(code, msg + "[" + status + "]"));
                }
            }

            @Override
            public void onFailed(int code, int status, String msg, String seq) {
                Flog.i(TAG, "getPhoneNumber onFailed code=" + code + ", msg=" + msg + ", status=" + status + ", seq=" + seq);
                OperatorReportUtil.reportQuickLoginOperatorResult(code, msg);
                handleLoadPhoneFailure(phoneResultListener, true, new OperatorError(code, msg + "[" + status + "]"));
            }
        });
    }

    /**
     * retryAgreed is true only for failures the SDK reported with a code, and false for thrown
     * exceptions and unparseable replies.
     */
    private void handleLoadPhoneFailure(OnOperatorLoadPhoneResultListener phoneResultListener, boolean retryAgreed, OperatorError error) {
        if (phoneResultListener != null) {
            phoneResultListener.onFailed(retryAgreed, error);
        }
    }

    @Override
    public String getPhoneNumber() {
        Flog.i(TAG, "call getPhoneNumber start");
        return mCacheFakeMobile;
    }

    @Override
    public void authorize(OnPhoneAuthorizeListener listener) {
        if (mContext == null || mOperatorParam == null || mOperatorParam.isInvalid()) {
            handleAuthFailure(listener, new OperatorError("手机号一键登录参数错误"));
            return;
        }
        // A cached access code, typically left by loadPhoneNumber, is returned without a network
        // call. With a null listener the method simply returns. TextUtils.isEmpty also treats the
        // "" from a missing field as no cache.
        if (!TextUtils.isEmpty(mCacheAccessCode)) {
            if (listener != null) {
                Flog.d(TAG, "getToken onSuccess code is cache");
                listener.onSuccess(getType(), new OperatorAuthInfo(mCacheAccessCode));
            }
            return;
        }
        // Reached only when no access code is cached; a successful reply replaces the cached code.
        OauthManager.getInstance(mContext).getAuthoriseCode(TIME_OUT, new CallBack<Object>() {

            @Override
            public void onSuccess(int code, String msg, int status, Object response, String seq) {
                Flog.d(TAG, "getAuthoriseCode onSuccess code=" + code + ", msg=" + msg + ", status=" + status + ", seq=" + seq);
                if (code != 0) {
                    handleAuthFailure(listener, new OperatorError(code, msg + "[" + status + "]"));
                    return;
                }
                try {
                    // 请求成功，解析response
                    JSONObject jsonObject = new JSONObject(response.toString());
                    mCacheAccessCode = jsonObject.optString("accessCode");
                    if (listener != null) {
                        listener.onSuccess(getType(), new OperatorAuthInfo(mCacheAccessCode));
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "getAuthoriseCode onSuccess Exception:" + e);
                    handleAuthFailure(listener, new OperatorError("ctcc data to json exception"));
                    return;
                }
            }

            @Override
            public void onFailed(int code, int status, String msg, String seq) {
                Flog.i(TAG, "getAuthoriseCode onFailed code=" + code + ", msg=" + msg + ", status=" + status + ", seq=" + seq);
                handleAuthFailure(listener, new OperatorError(code, msg + "[" + status + "]"));
            }
        });
    }

    @Override
    public void clearCacheToke() {
        // Clearing the code makes the next authorize call request a new one from OauthManager.
        mCacheAccessCode = null;
    }

    @Override
    public void clearCachePhone() {
        // Only the number is cleared; the cached access code stays usable by authorize.
        mCacheFakeMobile = null;
    }

    private void handleAuthFailure(OnPhoneAuthorizeListener listener, OperatorError error) {
        if (listener != null) {
            listener.onError(getType(), error);
        }
    }

}
