/*
 * Action under key "customerService" that opens customer service through KSApiProxy; it ignores
 * the web view and the URI parameters.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

/**
 * 客服中心
 */
public class OpenCustomServiceAction extends BaseAction {
    @Override
    public String getAction() {
        return "customerService";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        KSApiProxy.openCustomService();
    }
}
