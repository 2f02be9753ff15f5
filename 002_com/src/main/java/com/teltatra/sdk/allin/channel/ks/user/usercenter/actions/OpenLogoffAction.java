/*
 * Action under key "accountDelete" that starts account deletion by calling logoff on the
 * AuthLoginManager singleton, without reading the web view or the URI.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.account.AuthLoginManager;

public class OpenLogoffAction extends BaseAction {
    @Override
    public String getAction() {
        return "accountDelete";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        AuthLoginManager.getInstance().logoff();
    }
}
