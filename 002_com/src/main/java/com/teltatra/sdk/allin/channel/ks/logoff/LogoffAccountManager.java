/*
 * Static helpers for the account-deletion flow. showLogoffAccountH5 opens the deletion web page.
 * checkHaveLogoffAccount runs during login: when the server marks the account as pending deletion,
 * it shows LogoffAccountAlertView and maps the view's result onto the LoginLogoffAccountCallback,
 * posted on the UI thread. The remaining methods send analytics events that share one static trace
 * ID, which the deletion-button click generates and logoffReport attaches.
 */
package com.teltatra.sdk.allin.channel.ks.logoff;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.NotchViewStrategy;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.logoff.bridges.CloseBtnBridge;
import com.teltatra.sdk.allin.channel.ks.logoff.bridges.LogoutAccountResultBridge;
import com.teltatra.sdk.allin.channel.ks.logoff.bridges.OpenBrowserBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.ReportActionBridge;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;
import com.teltatra.sdk.allin.channel.ks.webview.WebCookieManager;

import java.util.HashMap;
import java.util.Map;

public class LogoffAccountManager {

    private static final String TAG = "LogoffAccountManager";

    public static void showLogoffAccountH5 (Activity activity, String platform){
        // Builds the page URL by concatenating the app id, the current game id, the platform and
        // the game token as query parameters, then opens it as a full-screen dialog web view with
        // four bridges, base-info parameters and the default cookies.
        String url = ConstantHOST.getLogoffUrl() + "?app_id=" + KSApiProxy.getAppID() + "&game_id=" + AuthLoginManager.getInstance().getGameId() + "&platform=" + platform + "&game_token=" + AuthLoginManager.getInstance().getGameToken();
        WebViewConfig webViewConfig = new WebViewConfig()
                .setUrl(url)
                .setContainerType(ContainerType.DIALOG_FULL_SCREEN)
                .setScreenOrientation(3)
                .setNotchStrategy(new NotchViewStrategy(Color.TRANSPARENT))
                .addBridge(new ReportActionBridge())
                .addBridge(new CloseBtnBridge())
                .addBridge(new LogoutAccountResultBridge())
                .addBridge(new OpenBrowserBridge())
                .addBridgeParameters("getBaseInfo", getBaseInfoParameters())
                .addCookies(WebCookieManager.getDefaultWebCookie());
        // The transparent title bar is drawn over the page with only the close button visible; the
        // back-icon drawable is set even though the back button is hidden.
        TitleBarConfig titleBarConfig = new TitleBarConfig()
                .setTitleBarEnabled(true)
                .setTitleBarColor(Color.TRANSPARENT)
                .setTitleBarCoveringWebView(true)
                .setTitleVisible(false)
                .setTitleCloseBtnVisible(true)
                .setTitleBackBtnVisible(false)
                .setTitleBackBtnDrawableName("allin_teltatra_kssdk_web_title_back_icon");
        SimpleTitleBarWebView webView = new SimpleTitleBarWebView(activity, webViewConfig, titleBarConfig);

        AllinWebViewManager.getInstance().openWebView(activity, webView);
    }

    /**
     * Values handed to the page under the getBaseInfo name: the API host and the channel version.
     */
    private static Map<String, Object> getBaseInfoParameters() {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("host", ConstantHOST.HOST);
        parameters.put("channel-version", KSApiProxy.getChannelVersion());

        return parameters;
    }

    /**
     * Entry point from the login flow; loginResult and its server raw data must be non-null. An
     * absent or false is_submit_delete means no pending deletion, so the callback gets code 1 at
     * once; otherwise a status report is sent and the alert is shown.
     */
    public static void checkHaveLogoffAccount(final LoginResult loginResult, final LoginLogoffAccountCallback callback) {
        Flog.d(TAG, "enter checkHaveLogoffAccount, channel:" + loginResult.getLoginType());
        boolean isDeleteAccount = loginResult.getServerRawData().optBoolean("is_submit_delete");

        if(!isDeleteAccount) {
            onNext(callback);
            return;
        }

        KSReport.loginReport("allin_sdk_login_cooling-off_getstatus_result",null);
        showHaveLogoffAccountView(loginResult, callback);
    }

    private static void showHaveLogoffAccountView(final LoginResult loginResult, final LoginLogoffAccountCallback callback) {
        Flog.d(TAG, "logoff account login platform:" + loginResult.getLoginType());
        // Remaining cooling-off time in milliseconds, as the alert expects; it is 0 when the field
        // is missing, and the alert then shows the current time as the deadline.
        long lastTime = loginResult.getServerRawData().optLong("delete_last_time");

        Flog.d(TAG, "logoff account 剩余时间:" + lastTime);
        Bundle bundle = new Bundle();
        bundle.putString(LogoffAccountAlertView.EXTRA_GAME_APP_ID, KSApiProxy.getAppID());
        bundle.putString(LogoffAccountAlertView.EXTRA_GAME_TOKEN, loginResult.getGameToken());
        bundle.putString(LogoffAccountAlertView.EXTRA_GAME_ID, loginResult.getGameID());
        bundle.putLong(LogoffAccountAlertView.EXTRA_LAST_DAY, lastTime);
        bundle.putString(LogoffAccountAlertView.EXTRA_PLATFORM, loginResult.getLoginType().platform());

        Activity activity = KSApiProxy.getLastActivity();
        // The alert needs a live activity; without one, login fails with code 10003 and no view is
        // shown.
        if (!NoneUtil.isValidActivity(activity)) {
            onLoginFail(10003, "activity is invalid, invoke function showHaveLogoffAccountView", callback);
            return;
        }
        LogoffAccountAlertView alertView = new LogoffAccountAlertView(bundle);
        KwaiFrameViewManager.getInstance().add(activity, alertView);
        // The listener is attached after the view is added, and the alert checks for null before
        // using it. Code 1 from the cancel-logoff response continues login; any other code fails
        // it, including 10051 from the cancel button or back press.
        alertView.setLoginLogoffAccountCallback(new LogoffAccountAlertView.LogoffCancelListener() {
            @Override
            public void onResult(int code, String message) {
                if(code == 1) {
                    onNext(callback);
                } else {
                    onLoginFail(code, message, callback);
                }
            }
        });
    }

    /**
     * Signals proceed with code 1 and an empty message, posted through ThreadUtil.executeUI to the
     * UI thread; a null callback drops the signal.
     */
    private static void onNext(final LoginLogoffAccountCallback callback) {
        if(callback != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    callback.onNext(1, "");
                }
            });
        }
    }

    /**
     * The failure path delivers the given code and message through the same onNext method, also on
     * the UI thread.
     */
    private static void onLoginFail(int code, String msg, final LoginLogoffAccountCallback callback) {
        if (callback == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                callback.onNext(code, msg);
            }
        });
    }

    /**
     * Shared trace ID for the current deletion flow. Each generateLogoffAccountTraceId call
     * overwrites it and logoffReport reads it. checkHaveLogoffAccount does not generate one, so
     * popup reports at login reuse the last ID, or the initial value if none was generated.
     */
    private static String logoffTraceId = "";

    /**
     * 点击注销按钮
     * allin_sdk_account_logout 注销
     */
    public static void StaticLogoffClick() {
        // Starts a new flow: the fresh ID is stored in logoffTraceId and sent with this event, so
        // later logoffReport events link to it.
        Map<String, Object> ext = new HashMap<>();
        ext.put("traceId", generateLogoffAccountTraceId());
        KSReport.report("allin_sdk_account_logout", ext);
    }

    /**
     * 生成注销账号流程的唯一id，用于关联流程中的各操作
     *
     * @return 注销流程id
     */
    public static String generateLogoffAccountTraceId() {
        String deviceId = KSApiProxy.getDeviceId();
        // Stores and returns the ID in one step; for example, device "abc" at time 123 gives
        // LOGOFF_ACCOUNT_abc_123.
        return logoffTraceId = "LOGOFF_ACCOUNT_" + deviceId + "_" + System.currentTimeMillis();
    }

    /**
     * 冷静期提示弹框
     * allin_sdk_account_logout_cooling-off_period_popup注销冷静期弹框上报
     */
    public static void StaticLogoffCoolTimeShow() {
        logoffReport("allin_sdk_account_logout_cooling-off_period_popup", null);
    }

    /**
     * 冷静期弹框上点击不取消退出
     */
    public static void StaticLogoffQuit() {
        reportLogoffCoolingClick("giveup");
    }

    /**
     * 冷静期弹框上点击取消注销
     */
    public static void StaticLogoffCancel() {
        reportLogoffCoolingClick("cancel");
    }

    /**
     * 冷静期弹框上的点击上报
     */
    public static void reportLogoffCoolingClick(String type) {
        // type distinguishes the buttons: "cancel" comes from the cancel button and back press,
        // and "giveup" comes from the quit button.
        Map<String, Object> ext = new HashMap<>();
        ext.put("type", type);
        logoffReport("allin_sdk_account_logout_cooling-off_click", ext);
    }

    public static void logoffReport(String subtype, Map<String, Object> ext) {
        // A null ext is replaced by a new map; a passed map is changed in place, and any existing
        // traceId key is overwritten.
        if (ext == null) {
            ext = new HashMap<>();
        }

        ext.put("traceId", logoffTraceId);
        KSReport.report(subtype, ext);
    }
}
