/*
 * Action under key "accountManage" that opens the account manager through the AuthLoginManager
 * singleton; it reads neither the web view nor the URI.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;

/**
 * 账号管理
 */
public class OpenAccountManageAction extends BaseAction {
    @Override
    public String getAction() {
        return "accountManage";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        AuthLoginManager.getInstance().showAccountManager();
    }
}
