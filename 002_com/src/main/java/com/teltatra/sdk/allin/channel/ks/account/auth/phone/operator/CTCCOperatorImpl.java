/*
 * Implements IOperator on top of the CtAuth SDK, where one pre-login request yields both the
 * masked phone number and the gwAuth and accessCode credentials used for authorization. init
 * registers the app id and key with CtAuth only when the parameters are valid. loadPhoneNumber and
 * authorize both call requestPreLogin, and both store the credentials in operatorAuthInfo.
 * authorize reuses that stored value while it is not expired, so a load followed by authorize can
 * skip a second request. The two caches are reset independently by clearCachePhone and
 * clearCacheToke.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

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
 * 电信
 */

public class CTCCOperatorImpl implements IOperator {
    private static final String TAG = "CTCCOperatorImpl";
    private Context mContext;
    // 预取号结果
    private String mCacheFakeMobile;
    private OperatorParam mOperatorParam;

    /**
     * Credentials from the latest successful pre-login, shared by both flows. It is null until one
     * succeeds and after clearCacheToke, and its expiry decides whether authorize can skip the
     * network.
     */
    private OperatorAuthInfo operatorAuthInfo = null;

    @Override
    public void init(Context context, OperatorParam operatorParam) {
        mContext = context;
        mOperatorParam = operatorParam;
        // With null or invalid parameters CtAuth is not initialised here; authorize later rejects
        // such parameters itself.
        if (mOperatorParam != null && !mOperatorParam.isInvalid()) {
            CtAuth.getInstance().init(mContext, mOperatorParam.getAppId(), mOperatorParam.getAppKey(), null);
        }

    }

    @Override
    public OperatorType getType() {
        return OperatorType.CTCC;
    }

    @Override
    public void loadPhoneNumber(OnOperatorLoadPhoneResultListener phoneResultListener) {
        try {
            executePhoneInfoRequest(phoneResultListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other failure messages in this class, this one does not include the
            // exception text.
            handleLoadPhoneFailure(phoneResultListener, false, new OperatorError("execute ctcc requestPreLogin exception"));
        }
    }

    /**
     * 请求获取脱敏手机号
     */
    private void executePhoneInfoRequest(OnOperatorLoadPhoneResultListener phoneResultListener) {
        Flog.i(TAG, "CtAuth requestPreLogin...");
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String jsonString) {
                // 结果中含 accessCode/gwAuth，不打印原文
                Flog.i(TAG, "getPhoneNumber result received");
                JSONObject jsonObject;
                try {
                    // A null or malformed reply string throws here. It is reported with the flag
                    // false, since no result code can be read.
                    jsonObject = new JSONObject(jsonString);
                } catch (Exception e) {
                    handleLoadPhoneFailure(phoneResultListener, false, new OperatorError("operator data to json exception"));
                    return;
                }
                //获取结果码
                int result = jsonObject.optInt("result", -1);
                String msg = jsonObject.optString("msg", "");
                OperatorReportUtil.reportQuickLoginOperatorResult(result, msg);
                JSONObject dataObj = jsonObject.optJSONObject("data");
                // Success needs both result 0 and a data object. Result 0 without data is still a
                // failure, reported with code 0.
                if (result == 0 && dataObj != null) {
                    String mAccessCode = dataObj.optString("accessCode", "");
                    mCacheFakeMobile = dataObj.optString("number", "");
                    String mGwAuth = dataObj.optString("gwAuth", "");
                    // Falls back to 3600 when the reply has no expiredTime; OperatorAuthInfo
                    // receives the value and decides expiry.
                    int mExpiredTime = dataObj.optInt("expiredTime", 3600);
                    // Storing the credentials here lets a later authorize call return at once
                    // without another pre-login.
                    operatorAuthInfo = new OperatorAuthInfo(mGwAuth, mAccessCode);
                    operatorAuthInfo.setExpiredTime(mExpiredTime);
                    if (phoneResultListener != null) {
                        phoneResultListener.onSuccess(mCacheFakeMobile);
                    }
                } else {
                    handleLoadPhoneFailure(phoneResultListener, true, new OperatorError(result, msg));
                }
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
        Flog.d(TAG, "call getPhoneNumber start");
        return mCacheFakeMobile;
    }

    @Override
    public void authorize(OnPhoneAuthorizeListener listener) {
        // Parameters are checked here because init silently skips CtAuth setup when they are
        // invalid.
        if (mContext == null || mOperatorParam == null || mOperatorParam.isInvalid()) {
            handleAuthFailure(listener, new OperatorError("手机号一键登录参数错误"));
            // The listener has already been told. This only builds a log line in which each
            // missing piece (context, app id or app key) appends its own phrase and each present
            // one adds nothing.
            StringBuilder builder = new StringBuilder(" getPhoneInfo error ");
            builder.append(mContext == null ? "activity is null" : "").append(" ");
            builder.append(mOperatorParam != null && !TextUtils.isEmpty(mOperatorParam.getAppId()) ? "" : "  appid is null ").append("");
            builder.append(mOperatorParam == null || TextUtils.isEmpty(mOperatorParam.getAppKey()) ? " appkey is null " : "");
            Flog.v(TAG, builder.toString());
            return;
        }
        // A cache hit also requires a non-null listener. With a null listener the method falls
        // through and issues a fresh pre-login whose result refreshes the cache but is reported to
        // no one.
        if (operatorAuthInfo != null && !operatorAuthInfo.isDataExpired() && listener != null) {
            listener.onSuccess(getType(), operatorAuthInfo);
            return;
        }
        // Same request as loadPhoneNumber, but this path neither updates mCacheFakeMobile nor
        // reports to OperatorReportUtil.
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    //获取结果码
                    int result = jsonObject.optInt("result", -1);
                    String msg = jsonObject.optString("msg", "");
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (result == 0 && dataObj != null) {
                        String mAccessCode = dataObj.optString("accessCode", "");
                        String mOperatorType = dataObj.optString("operatorType", "");
                        String mNumber = dataObj.optString("number", "");
                        String mGwAuth = dataObj.optString("gwAuth", "");
                        int mExpiredTime = dataObj.optInt("expiredTime", 3600);
                        operatorAuthInfo = new OperatorAuthInfo(mGwAuth, mAccessCode);
                        operatorAuthInfo.setExpiredTime(mExpiredTime);
                        if (listener != null) {
                            listener.onSuccess(getType(), operatorAuthInfo);
                        }
                    } else {
                        handleAuthFailure(listener, new OperatorError(result, msg));
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "requestPreLogin Exception:" + e);
                    handleAuthFailure(listener, new OperatorError("ctcc data to json exception"));
                    return;
                }
            }
        });
    }

    @Override
    public void clearCacheToke() {
        // Forces the next authorize call to run a new pre-login even if the stored credentials
        // have not expired.
        operatorAuthInfo = null;
    }

    @Override
    public void clearCachePhone() {
        // Only the number is cleared; the stored credentials stay usable by authorize.
        mCacheFakeMobile = null;
    }

    private void handleAuthFailure(OnPhoneAuthorizeListener listener, OperatorError error) {
        if (listener != null) {
            listener.onError(getType(), error);
        }
    }

}
