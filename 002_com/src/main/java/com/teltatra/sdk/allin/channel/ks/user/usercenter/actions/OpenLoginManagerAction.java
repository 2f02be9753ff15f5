/*
 * Action under key "loginManage" that shows the multi-account switching screen through the
 * AuthLoginManager singleton; it reads neither the web view nor the URI.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;

/**
 * 设置多账号切换
 */
public class OpenLoginManagerAction extends BaseAction {

    private static final String TAG = "MultiLoginManagerBridge";

    @Override
    public String getAction() {
        return "loginManage";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        AuthLoginManager.getInstance().showMultiLogin();
    }
}
