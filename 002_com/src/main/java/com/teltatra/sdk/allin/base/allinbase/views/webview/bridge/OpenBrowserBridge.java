/*
 * Answers "openDefaultBrowser" by reading the url query parameter, undoing one extra level of
 * encoding when needed, and opening that address in a new SimpleTitleBarWebView with title bar
 * covering turned off. The new view is built on, and opened against, the most recent activity
 * reported by ActivityLifeCycleManager rather than the calling web view's context.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;

/**
 * Open the url in an in-app web view with a title bar
 */
public class OpenBrowserBridge extends BaseBridge {

    private static final String TAG = "OpenBrowserBridge";

    @Override
    public String getBridgeName() {
        return "openDefaultBrowser";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        Flog.d(TAG, "uri=" + uri);
        // getQueryParameter already decodes once, so a link is used as returned ("%2520" stays
        // "%20"); only a still-encoded link (a doubly encoded one, no "://") is decoded again.
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            Flog.d(TAG, "decodedUrl is empty");
            return;
        }
        String decodedUrl = url.contains("://") ? url : Uri.decode(url);
        Flog.d(TAG, "decodedUrl:" + decodedUrl);

        WebViewConfig webViewConfig = new WebViewConfig().setUrl(decodedUrl);
        TitleBarConfig titleBarConfig = new TitleBarConfig().setTitleBarCoveringWebView(false);
        Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();
        SimpleTitleBarWebView simpleTitleBarWebView = new SimpleTitleBarWebView(lastActivity, webViewConfig, titleBarConfig);
        AllinWebViewManager.getInstance().openWebView(lastActivity, simpleTitleBarWebView);
    }
}
