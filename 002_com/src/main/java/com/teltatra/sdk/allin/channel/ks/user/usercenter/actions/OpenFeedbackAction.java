/*
 * Action under key "feedback" that opens the feedback page through KSApiProxy; it ignores the web
 * view and the URI parameters.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter.actions;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

/**
 * 意见反馈
 */
public class OpenFeedbackAction extends BaseAction {
    @Override
    public String getAction() {
        return "feedback";
    }

    @Override
    public void execute(AllinWebView allinWebView, Uri uri) {
        KSApiProxy.openFeedback();
    }
}
