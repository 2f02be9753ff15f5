/*
 * Answers the "forwardToSettings" request by passing the web view's context to
 * DeviceUtil.forwardToSettings. With no web view it only logs an error, and it never reads the
 * request URI's parameters.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * Open the system settings interface
 */
public class ForwardToSettingsBridge extends BaseBridge {

    private static final String TAG = "ForwardToSettingsBridge";

    @Override
    public String getBridgeName() {
        return "forwardToSettings";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        if (allinWebView != null) {
            DeviceUtil.forwardToSettings(allinWebView.getContext());
        } else {
            Flog.e(TAG, "forwardToSettings failed, allinWebView is null");
        }
    }
}
