/*
 * Answers page calls to the customFeedback bridge by opening the native feedback screen through
 * CustomerApiProxy. The web view and request URI passed in are not read.
 */
package com.teltatra.sdk.allin.plugin.kscustomerservice.webview.bridges;

import android.net.Uri;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.plugin.customerservice.CustomerApiProxy;

/**
 * 自定义反馈服务
 */
public class CustomFeedbackBridge extends BaseBridge {
    public static final String TAG = "CustomFeedbackBridge";

    @Override
    public String getBridgeName() {
        return "customFeedback";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        CustomerApiProxy.openFeedback();
    }
}
