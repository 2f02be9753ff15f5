/*
 * Implements IOperator on top of the AuthnHelper SDK. loadPhoneNumber asks the SDK for a masked
 * phone number and caches it, and getPhoneNumber returns that cache. authorize runs loginAuth and
 * hands the token to the caller as OperatorAuthInfo. init must run first, because both requests
 * refuse to start when the context or parameters are missing or invalid. Every outcome reaches the
 * caller only through the supplied listener, which may be null, and both flows treat a resultCode
 * of 103000 as success.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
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
 * 移动
 */

public class CMCCOperatorImpl implements IOperator {
    private static final String TAG = "CMCCOperatorImpl";

    /**
     * Reply code that both getPhoneInfo and loginAuth treat as success. Any other value goes to
     * the failure path, including the 0 that optInt yields when resultCode is absent.
     */
    private static final int RESULT_CODE_SUCCESS = 103000;
    private Context mContext;
    private OperatorParam mParam;
    /**
     * Masked number from the last successful getPhoneInfo reply. It is null before that and after
     * clearCachePhone, and it is written inside the SDK callback, so it is set only once that
     * callback has run.
     */
    private String mCacheFakeMobile;

    @Override
    public void init(Context context, OperatorParam operatorParam) {
        // Stores both values without checking them. Validation happens at each request, so a null
        // context here only shows up later as a parameter error sent to the listener.
        mContext = context;
        mParam = operatorParam;
    }

    @Override
    public OperatorType getType() {
        return OperatorType.CMCC;
    }

    @Override
    public void loadPhoneNumber(OnOperatorLoadPhoneResultListener phoneResultListener) {
        // Anything thrown while starting the request, for example by AuthnHelper.getInstance,
        // reaches the listener as a failure with the flag false instead of propagating to the
        // caller.
        try {
            executePhoneInfoRequest(phoneResultListener);
        } catch (Exception e) {
            e.printStackTrace();
            handleLoadPhoneFailure(phoneResultListener, false, new OperatorError("execute cmcc getPhoneInfo exception " + e.getMessage()));
        }
    }

    /**
     * 请求获取脱敏手机号
     */
    private void executePhoneInfoRequest(OnOperatorLoadPhoneResultListener phoneResultListener) {
        // Parameter problems are reported synchronously, before any SDK call, with the flag false.
        if (mContext == null || mParam == null || mParam.isInvalid()) {
            handleLoadPhoneFailure(phoneResultListener, false, new OperatorError("手机号一键登录参数错误"));
            return;
        }
        Flog.i(TAG, "AuthnHelper getPhoneInfo...");
        AuthnHelper.getInstance(mContext)
                .getPhoneInfo(mParam.getAppId(), mParam.getAppKey(), jsonObject -> {
                    if (jsonObject == null) {
                        handleLoadPhoneFailure(phoneResultListener, false, new OperatorError("operator result data is null"));
                        return;
                    }
                    Flog.i(TAG, "getPhoneNumber result=" + jsonObject);
                    int resultCode = jsonObject.optInt("resultCode");
                    String msg = jsonObject.optString("desc");
                    // Reported for every non-null reply, success or not, before the result is
                    // dispatched.
                    OperatorReportUtil.reportQuickLoginOperatorResult(resultCode, msg);
                    if (resultCode == RESULT_CODE_SUCCESS) {
                        // 请求成功
                        mCacheFakeMobile = jsonObject.optString("securityphone");
                        if (phoneResultListener != null) {
                            phoneResultListener.onSuccess(mCacheFakeMobile);
                        }
                    } else {
                        // The flag is true only here, where the operator itself returned a code.
                        // Local errors, null replies and thrown exceptions pass false.
                        handleLoadPhoneFailure(phoneResultListener, true, new OperatorError(resultCode, msg));
                    }
                });
    }

    private void handleLoadPhoneFailure(OnOperatorLoadPhoneResultListener phoneResultListener, boolean enable, OperatorError error) {
        if (phoneResultListener != null) {
            phoneResultListener.onFailed(enable, error);
        }
    }

    @Override
    public String getPhoneNumber() {
        Flog.i(TAG, "call getPhoneNumber " + mCacheFakeMobile);
        return mCacheFakeMobile;
    }

    @Override
    public void authorize(OnPhoneAuthorizeListener listener) {
        // Same parameter check as loadPhoneNumber, because authorize may be called without a prior
        // load.
        if (mContext == null || mParam == null || mParam.isInvalid()) {
            handleAuthFailure(listener, new OperatorError("手机号一键登录参数错误"));
            return;
        }
        try {
            AuthnHelper.getInstance(mContext)
                    .loginAuth(mParam.getAppId(), mParam.getAppKey(), new TokenListener() {
                        @Override
                        public void onGetTokenComplete(JSONObject jsonObject) {
                            // With a null listener the reply is dropped entirely.
                            if (listener != null) {
                                if (jsonObject != null) {
                                    int resultCode = jsonObject.optInt("resultCode");
                                    String msg = jsonObject.optString("desc");
                                    if (resultCode == 103000) {
                                        // The token goes straight to the listener and is not kept
                                        // in a field, so each authorize call requests a new one.
                                        String token = jsonObject.optString("token");
                                        listener.onSuccess(getType(), new OperatorAuthInfo(token));
                                        return;
                                    } else {
                                        handleAuthFailure(listener, new OperatorError(resultCode, msg));
                                    }
                                } else {
                                    handleAuthFailure(listener, new OperatorError("operator result data is null"));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers only exceptions thrown while starting loginAuth; the callback body runs
            // later, outside this try.
            handleAuthFailure(listener, new OperatorError("execute cmcc loginAuth exception " + e.getMessage()));
        }
    }

    /**
     * This class stores no token, since authorize passes it straight to the listener, so there is
     * nothing to clear.
     */
    @Override
    public void clearCacheToke() {

    }

    @Override
    public void clearCachePhone() {
        // Only the masked number is cleared; getPhoneNumber returns null afterwards until the next
        // successful load.
        mCacheFakeMobile = null;
    }

    private void handleAuthFailure(OnPhoneAuthorizeListener listener, OperatorError error) {
        if (listener != null) {
            listener.onError(getType(), error);
        }
    }

}
