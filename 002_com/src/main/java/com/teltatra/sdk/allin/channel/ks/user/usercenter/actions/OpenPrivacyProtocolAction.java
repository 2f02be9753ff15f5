/*
 * Action under key "showPrivacyProtocol" that shows the privacy protocol dialog through
 * KSApiProxy; it ignores the web view and the URI parameters.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

/**
 * 隐私协议
 */
public class OpenPrivacyProtocolAction extends BaseAction {
    @Override
    public String getAction() {
        return "showPrivacyProtocol";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        KSApiProxy.showPrivacyProtocolDialog();
    }
}
