/*
 * Signs a player in to or out of TapTap as a ThirdPartyAuthorizer. The TapTap SDK is set up once
 * per process: the client id and token come from the properties returned by KSApiProxy, the SDK is
 * bound to the activity that ActivityLifeCycleManager tracked last, and a static flag records
 * success. authorize retries that set-up if it has not succeeded, then reads the tap_request_scope
 * bundle entry to choose between logout and a scoped login. A successful login is handed back as a
 * token map. A loading view covers the login and is removed by the first TapTap callback or by a
 * 3-second timer.
 */
package com.teltatra.sdk.allin.channel.ks.taptap;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.LoadingView;
import com.teltatra.sdk.allin.channel.ks.account.beans.ThirdPartyAuthResult;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.ThirdPartyAuthorizer;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TapTapLoginImpl implements ThirdPartyAuthorizer {
    private static final String TAG = TapTapLoginImpl.class.getSimpleName();
    /**
     * Static, so once any instance has set up the SDK, every instance skips set-up. It only
     * changes from false to true, and only after TapTapSdk.init returns without throwing.
     */
    private static boolean isInitSuccess = false;

    /**
     * Property keys looked up in the KSApiProxy properties. Both values must be non-empty for
     * set-up to go ahead.
     */
    public static final String TAPTAP_CLIENT_ID = "taptap_client_id";
    public static final String TAPTAP_CLIENT_TOKEN = "taptap_client_token";

    /**
     * The passed activity is not used. Set-up binds to the last tracked activity instead, so it
     * can fail when that activity is missing or finishing, even if the caller's activity is live.
     */
    @Override
    public boolean init(final Activity context) {
        return init();
    }

    /**
     * Returns true at once if already set up. Otherwise it returns false when there is no usable
     * activity or a credential is blank. Any exception is printed and swallowed, which leaves the
     * flag false, so the result is false.
     */
    private boolean init() {
        Flog.d(TAG, "init-> isSuccess " + isInitSuccess);
        if (isInitSuccess) {
            return true;
        }

        try {
            Activity mActivity = ActivityLifeCycleManager.ins().getLastActivity();
            if (mActivity == null || mActivity.isFinishing()) {
                Flog.d(TAG, "activity is null....");
                return false;
            }
            // SDK logging follows whether the All_ log tag is enabled at DEBUG level.
            boolean showLog = Log.isLoggable("All_", Log.DEBUG);

            String clientId = "";
            String clientToken = "";
            Properties kspf = KSApiProxy.getAllinProperties();
            // With no properties, both values stay empty and the blank check below rejects set-up.
            if (kspf != null) {
                clientId = kspf.getProperty(TAPTAP_CLIENT_ID, "");
                clientToken = kspf.getProperty(TAPTAP_CLIENT_TOKEN, "");
            }

            if (clientId.isEmpty() || clientToken.isEmpty()) {
                Flog.w(TAG, "init params is empty, please check......");
                return false;
            }

            // 注意参数的顺序
            TapTapSdkOptions tapConfig = new TapTapSdkOptions(clientId, clientToken, 0);
            tapConfig.setEnableLog(showLog);
            TapTapSdk.init(mActivity, tapConfig);

            isInitSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInitSuccess;
    }

    @Override
    public void authorize(final Activity activity, Bundle params, final ThirdPartyAuthorizer.AuthCallback callback) {
        // Set-up is retried here so that an init that failed or was skipped earlier can still
        // succeed on a later call. The flag is then checked again, and a second failure reports
        // code 10040.
        if (false == isInitSuccess) {
            init();
        }

        if (false == isInitSuccess) {
            Flog.e(TAG, "taptap init failed, please check......");
            if (callback != null) {
                callback.onFailed(10040, "taptap init failed, please check");
            }
            return;
        }

        // Only the exact value tap_logout logs out, and that path never calls the callback. Any
        // other value, or a missing entry, starts a login.
        String doAction = params.getString("tap_request_scope");
        if("tap_logout".equals(doAction)) {
            logout();
        } else {
            login(activity, callback);
        }
    }

    /**
     * Logging out is skipped when no TapTap account is current. Errors are printed and dropped.
     */
    private void logout() {
        try {
            TapTapAccount currentAccount = TapTapLogin.getCurrentTapAccount();
            if (currentAccount == null) {
                return;
            }

            Flog.i(TAG, "logout...");
            TapTapLogin.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login(final Activity activity, final ThirdPartyAuthorizer.AuthCallback callback) {
        try {
            Flog.i(TAG, "login...");

            // Both the 3000 ms timer and every login callback call dismissLoadingView, so the view
            // goes away after at most 3 seconds even if TapTap has not answered.
            final LoadingView loadingView = LoadingView.show(activity, true);
            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView(loadingView);
                }
            }, 3000);

            String[] permissions = new String[]{"public_profile", "basic_info"};
            TapTapLogin.loginWithScopes(activity, permissions, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount data) {
                    Flog.i(TAG, "onLoginSuccess");

                    AccessToken tapAccessToken = data.getAccessToken();
                    // Only these four fields of the access token are passed on, under these key
                    // names, through setTokenInfo.
                    Map<String, String> tokenMap = new HashMap<>();
                    tokenMap.put("kid", tapAccessToken.getKid());
                    tokenMap.put("token_type", tapAccessToken.getTokenType());
                    tokenMap.put("mac_key", tapAccessToken.getMacKey());
                    tokenMap.put("mac_algorithm", tapAccessToken.getMacAlgorithm());

                    ThirdPartyAuthResult result = new ThirdPartyAuthResult();
                    result.setTokenInfo(tokenMap);
                    if(null != callback) {
                        callback.onSuccess(result);
                    }

                    dismissLoadingView(loadingView);
                }

                @Override
                public void onFail(TapTapException exception) {
                    // Failures reuse code 10040, the same code as a failed set-up, and carry
                    // TapTap's exception message.
                    Flog.i(TAG, "onLoginError " + exception.getMessage());
                    if (callback != null) {
                        callback.onFailed(10040, exception.getMessage());
                    }
                    dismissLoadingView(loadingView);
                }

                @Override
                public void onCancel() {
                    Flog.i(TAG, "onLoginCancel");
                    if (callback != null) {
                        callback.onCancel();
                    }
                    dismissLoadingView(loadingView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingView(final LoadingView loadingView) {
        if (loadingView != null) {
            loadingView.removeSelf();
        }
    }

    /**
     * No actions are supported here; every call returns null.
     */
    @Override
    public Object invoke(String action, Object... params) {
        return null;
    }
}
