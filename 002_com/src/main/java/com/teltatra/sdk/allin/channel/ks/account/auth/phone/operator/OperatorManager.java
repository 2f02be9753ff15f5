/*
 * Picks a phone-number login backend from the SIM's operator code and forwards phone-number
 * loading, authorization and cache clearing to it. init stores the context and builds the backend:
 * getOperatorType reads the SIM operator code, getOperationalInitParams finds an app id and key,
 * and createOperatorInstance makes the matching IOperator. Before each request, the current SIM
 * type is compared with the backend's type. loadPhoneNumber rebuilds the backend when they differ,
 * while getPhoneNumber and authorize refuse instead. The backend, context, retry counter and
 * change flag live on one shared singleton.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.PermissionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.IOperator;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnLoadPhoneListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnOperatorLoadPhoneResultListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.interfaces.OnPhoneAuthorizeListener;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorError;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorParam;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.model.OperatorType;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * OperatorManager
 *
 * 获取手机号
 * 获取授权
 * 清理缓存
 */

public class OperatorManager {

    private static final String TAG = "OperatorManager";
    /**
     * Stays null until an init pass finds both a known SIM type and its app id and key; a later
     * re-init replaces it.
     */
    private IOperator mOperatorImpl;

    private static final int RETRY_MAX_NUMBER = 1;
    /**
     * Counts retries for the current load and is held on the instance, so loads running at the
     * same time share one counter.
     */
    private int mRetryNumber = 0;
    /**
     * Set by each loadPhoneNumber call and read through isOperatorChanged, so it only describes
     * the latest load.
     */
    private boolean mOperatorChanged = false;

    /**
     * getOperatorType and the permission report both need it; before init, getOperatorType returns
     * null.
     */
    private Context mContext;

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation of the one instance.
     */
    private static class OperatorManagerHolder {
        private static final OperatorManager INSTANCE = new OperatorManager();
    }

    public static OperatorManager getInstance() {
        return OperatorManagerHolder.INSTANCE;
    }

    private OperatorManager() {
    }

    public void init(Context context) {
        mContext = context;
        // On a simulator the context is kept but no backend is built, so isSupported stays false.
        if(KSApiProxy.isSimulator()){
            return;
        }
        initOperator();
    }

    private void initOperator() {
        OperatorType simOperatorType = getOperatorType();
        if (simOperatorType == null) {
            Flog.i(TAG, "Failed to obtain current network operator type");
            return;
        }

        Flog.d(TAG, "getSimOperatorType is " + simOperatorType);

        OperatorParam operatorParam = getOperationalInitParams(simOperatorType);

        if (operatorParam == null) {
            Flog.w(TAG, "option config operator init params is null");
            return;
        }

        // Only runs once both the type and the parameters are known, so the backend is never
        // created without credentials.
        mOperatorImpl = createOperatorInstance(simOperatorType);
        if (mOperatorImpl != null) {
            mOperatorImpl.init(mContext, operatorParam);
        }
    }

    private IOperator createOperatorInstance(OperatorType simOperatorType) {
        IOperator operator = null;

        switch (simOperatorType) {
            case CMCC:
                operator = new CMCCOperatorImpl();
                break;
            case CUCC:
                operator = new CUCCOperatorImpl();
                break;
            case CTCC:
                operator = new CTCCOperatorImpl();
                break;
            // Any other type, such as UNKNOWN, yields null, and the caller then skips init.
            default:
                break;
        }
        return operator;
    }

    private OperatorType getOperatorType() {
        if (mContext == null) {
            return null;
        }
        OperatorType type = null;
        Object telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (!(telephonyManager instanceof TelephonyManager)) {
            return null;
        }
        // This is the mcc+mnc string; an empty value or any code not listed below leaves the type
        // null.
        String simOperator = ((TelephonyManager) telephonyManager).getSimOperator();

        if (TextUtils.isEmpty(simOperator)) {
            Flog.d(TAG, "mcc+mnc is empty");
            return null;
        }
        Flog.i(TAG, "simOperator=" + simOperator);
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                type = OperatorType.CMCC;
                break;
            case "46001":
            case "46006":
            case "46009":
                type = OperatorType.CUCC;
                break;
            case "46003":
            case "46005":
            case "46011":
                type = OperatorType.CTCC;
                break;
        }
        return type;
    }

    private OperatorParam getOperationalInitParams(OperatorType simOperatorType) {

        if (simOperatorType == null) {
            return null;
        }

        // Only when the option JSON lacks the key entirely does lookup fall back to local
        // properties; if the key is present but has no entry for this type, the result is null
        // with no fallback.
        if(!KSApiProxy.getAllinOptionJSON().has("communication_operator")){
            return getParamsFromLocalProperties(simOperatorType);
        }

        JSONObject object = KSApiProxy.getAllinOptionJSON().optJSONObject("communication_operator");

        Flog.v(TAG, "get operator config:" + object);

        if (object == null || object.length() == 0) {
            return null;
        }

        // The option JSON is keyed by the type's numeric value as a string, while the local
        // properties use getType().
        String type = String.valueOf(simOperatorType.getValue());
        if (!object.has(type)) {
            return null;
        }

        JSONObject simInfoJSON = object.optJSONObject(type);
        if (simInfoJSON == null || simInfoJSON.length() == 0) {
            return null;
        }

        String appId = simInfoJSON.optString("app_id");
        String appKey = simInfoJSON.optString("app_key");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return null;
        }

        return new OperatorParam(appId, appKey);
    }

    private OperatorParam getParamsFromLocalProperties(OperatorType simOperatorType) {
        Flog.i(TAG,"get params from local properties");
        if (simOperatorType == null) {
            Flog.i(TAG,"simOperatorType is null");
            return null;
        }

        String operatorParams = KSApiProxy.getAllinProperties().getProperty("telecom_operator_config");

        if (TextUtils.isEmpty(operatorParams)) {
            Flog.i(TAG,"operator params is empty" );
            return null;
        }

        try {
            JSONObject configAll = new JSONObject(operatorParams);
            JSONObject config = configAll.optJSONObject(simOperatorType.getType());

            if (config == null) {
                Flog.i(TAG,"local operator " + simOperatorType.getType() + " is empty");
                return null;
            }

            String appId = config.optString("app_id");
            String appKey = config.optString("app_key");
            // The words "none" and "null" in any letter case count as unset, just like empty
            // strings.
            if(TextUtils.isEmpty(appId) || "none".equalsIgnoreCase(appId) || "null".equalsIgnoreCase(appId)
                    || TextUtils.isEmpty(appKey) || "none".equalsIgnoreCase(appKey) || "null".equalsIgnoreCase(appKey)){
                return null;
            }
            return new OperatorParam(appId,appKey);
        } catch (Exception e) {
            Flog.e(TAG,"Error reading local properties e:" + e);
            return null;
        }
    }

    public IOperator getOperatorImpl() {
        return mOperatorImpl;
    }

    public boolean isSupported() {
        return mOperatorImpl != null;
    }

    private boolean getMobileDataEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SIM that is not ready means no mobile data. If TelephonyManager is unavailable,
            // this check is skipped.
            if (tm != null && tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            // hidden API, reached through reflection
            Method m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            m.setAccessible(true);
            return (Boolean) m.invoke(cm);
        } catch (Throwable e) {
            Flog.e(TAG, "getMobileDataEnabled error:" + e);
            return false;
        }
    }

    public boolean supportsPhoneNumberFetching(Context context) {
        if(KSApiProxy.isSimulator()){
            return false;
        }
        // This checks only that data is on and that credentials exist for the current SIM; it does
        // not check that a backend has been built.
        return getMobileDataEnabled(context) && getOperationalInitParams(getOperatorType()) != null;
    }

    public void loadPhoneNumber(final OnLoadPhoneListener phoneListener) {
        if(KSApiProxy.isSimulator()){
            if(phoneListener != null){
                phoneListener.onFailed(new OperatorError("simulator not support operator sdk"));
            }
            return;
        }
        Flog.i(TAG, "call load phone number");
        // A SIM swap since init, or no backend at all, triggers a rebuild before the cache is
        // read.
        if (hasOperatorChanged()) {
            Flog.i(TAG, "network operator changes init again");
            initOperator();
            mOperatorChanged = true;
        } else {
            mOperatorChanged = false;
        }

        // A cached number from the backend returns at once with no request and no permission
        // report.
        String phoneNumber = getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            Flog.i(TAG, "have cache phone number");
            if (phoneListener != null) {
                phoneListener.onSuccess(phoneNumber);
            }
            return;
        }

        //加入手机权限检查上报
        HashMap<String, Object> map = new HashMap<>();
        // Without a context the report goes out with an empty map.
        if (mContext != null) {
            if (PermissionUtil.checkPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {
                map.put("result", "1");
            } else {
                map.put("result", "0");
            }
        }
        KSReport.loginReport("allin_sdk_mobile_quick_login_state_check",map);

        executePhoneInfoRequest(phoneListener);
    }

    private void executePhoneInfoRequest(final OnLoadPhoneListener phoneListener) {
        if (mOperatorImpl == null) {
            if (phoneListener != null) {
                phoneListener.onFailed(new OperatorError("operator sdk init failed"));
            }
            return;
        }

        Flog.i(TAG, "execute operator get phone number");
        // The backend runs on a ThreadUtil worker, so the listener is called from whatever thread
        // the backend uses for its callbacks.
        ThreadUtil.execute(() -> mOperatorImpl.loadPhoneNumber(new OnOperatorLoadPhoneResultListener() {
            @Override
            public void onSuccess(String phoneNumber) {
                mRetryNumber = 0;
                if (phoneListener != null) {
                    phoneListener.onSuccess(phoneNumber);
                }
            }

            @Override
            public void onFailed(boolean needRetry, OperatorError operatorError) {
                // With a maximum of 1: the first retryable failure moves the counter from 0 to 1
                // and retries. A second failure fails 1 < 1, so the counter resets to 0 and the
                // error goes to the listener. That makes two attempts at most.
                if (needRetry && mRetryNumber < RETRY_MAX_NUMBER) {
                    Flog.d(TAG, "Retrying loadPhoneNumber...");
                    mRetryNumber++;
                    executePhoneInfoRequest(phoneListener);
                } else {
                    mRetryNumber = 0;
                    if (phoneListener != null) {
                        phoneListener.onFailed(operatorError);
                    }
                }
            }
        }));
    }

    private boolean hasOperatorChanged() {
        // A missing backend counts as changed, so callers treat it like a SIM swap and never touch
        // a null backend.
        if (mOperatorImpl == null) {
            return true;
        }
        // If the SIM type now reads as null, an existing backend is also seen as changed.
        return mOperatorImpl.getType() != getOperatorType();
    }

    public String getPhoneNumber() {
        if (KSApiProxy.isSimulator()) {
            return "";
        }
        // Returns an empty string rather than a stale number from another operator's backend.
        if (hasOperatorChanged()) {
            return "";
        }
        return mOperatorImpl.getPhoneNumber();
    }

    public boolean isOperatorChanged() {
        return mOperatorChanged;
    }

    public void authorize(OnPhoneAuthorizeListener listener) {
        if (listener == null) {
            return;
        }

        if (mOperatorImpl == null) {
            Flog.w(TAG, "unsupported operator");
            listener.onError(OperatorType.UNKNOWN, new OperatorError("unsupported operator"));
            return;
        }

        // Unlike loadPhoneNumber, this path does not rebuild. It reports the old backend's type,
        // and a later loadPhoneNumber call must re-init.
        if (hasOperatorChanged()) {
            Flog.d(TAG, "network operator changes");
            listener.onError(mOperatorImpl.getType(), new OperatorError("network operator changes"));
            return;
        }

        mOperatorImpl.authorize(listener);
    }

    public void clearCacheToke() {
        // With no backend there is no cache, so both clear calls do nothing.
        if (mOperatorImpl != null) {
            mOperatorImpl.clearCacheToke();
        }
    }

    public void clearCachePhone() {
        if (mOperatorImpl != null) {
            mOperatorImpl.clearCachePhone();
        }
    }
}
