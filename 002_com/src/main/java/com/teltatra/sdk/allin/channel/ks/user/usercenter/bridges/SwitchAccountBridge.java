/*
 * Bridge "changeAccount" that logs the user out, then closes the web container when the logout
 * callback arrives.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.channel.ks.KSAccountCallbackManager;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;

/**
 * 切换账号
 */
public class SwitchAccountBridge extends BaseBridge {

    @Override
    public void executeIFrameJS(final AllinWebView allinWebView, Uri uri) {

        // The listener is registered before logout(true), so it is already in place when onLogout
        // fires. After closing the container, it unregisters itself so later logouts do not touch
        // this web view.
        KSAccountCallbackManager.getInstance().registerLoginListener(new KSAccountCallbackManager.AccountListenerImpl() {
            @Override
            public void onLogout() {
                if (null != allinWebView) {
                    allinWebView.closeContainer();
                    KSAccountCallbackManager.getInstance().unRegisterLoginListener(this);
                }
            }
        });
        AuthLoginManager.getInstance().logout(true);
    }

    @Override
    public String getBridgeName() {
        return "changeAccount";
    }
}
