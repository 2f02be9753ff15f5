/*
 * Bridge for the web page's toggleCloseBtn call: it reads the hide query parameter and shows or
 * hides the close button of the hosting web view.
 */
package com.teltatra.sdk.allin.channel.ks.logoff.bridges;

import android.net.Uri;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;

/**
 * 关闭按钮的显示/隐藏
 * eg: toggleCloseBtn?hide=false
 */
public class CloseBtnBridge extends BaseBridge {

    private static final String TAG = "CloseBtnBridge";

    @Override
    public void executeIFrameJS(AllinWebView webView, Uri uri) {
        String hide = uri.getQueryParameter("hide");
        Flog.d(TAG, "toggleCloseBtn:" + hide);

        // Boolean.parseBoolean returns true only for "true" in any letter case and gives false for
        // null, so a missing or other value such as hide=1 leaves the button visible.
        boolean isHide = false;
        try {
            isHide = Boolean.parseBoolean(hide);
        } catch (Exception e) {
        }
        if (webView != null) {
            webView.setCloseButtonVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public String getBridgeName() {
        return "toggleCloseBtn";
    }
}
