/*
 * Bridge for the web page's logoutAccountResult call, which ends the logoff flow. It closes the
 * web container, reports a successful LogoffResult to the account callback manager with the type
 * of the last login, and then logs the account out.
 */
package com.teltatra.sdk.allin.channel.ks.logoff.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.KSAccountCallbackManager;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffResult;

/**
 * 登出回调
 * 关闭登出页面，游戏退出登录
 */
public class LogoutAccountResultBridge extends BaseBridge {

    private static final String TAG = "logoutAccountResultBridge";

    @Override
    public void executeIFrameJS(AllinWebView webView, Uri uri) {

        Flog.d(TAG, "logoutAccountResult:onSuccess");

        if (webView != null) {
            Flog.d(TAG, "logoff h5 activity close");
            webView.closeContainer();
        }
        
        // The login type is read before the logout call below, so the result carries the type of
        // the account that was logged off.
        LoginType loginType = AuthLoginManager.getInstance().getLoginSuccessResult().getLoginType();

        // Code 1 marks success; the listener is told before the logout runs.
        LogoffResult logoffResult = new LogoffResult(1, "logoff success", loginType);
        KSAccountCallbackManager.getInstance().onLogoffResult(logoffResult);

        // 退出登录
        AuthLoginManager.getInstance().logout(true);
    }

    @Override
    public String getBridgeName() {
        return "logoutAccountResult";
    }
}
