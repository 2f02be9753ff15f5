/*
 * Bridge for the web page's openDefaultBrowser call. It takes the url query parameter, decodes it
 * once more if it still looks encoded, and opens it in a new SDK web view titled as the game
 * account cancellation agreement, with the floating title bar off and a fixed back button.
 */
package com.teltatra.sdk.allin.channel.ks.logoff.bridges;

import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

/**
 * 在内置网页中打开链接
 * eg: openDefaultBrowser?url=xxx
 */
public class OpenBrowserBridge extends BaseBridge {

    private static final String TAG = "OpenBrowserBridge";

    @Override
    public void executeIFrameJS(AllinWebView webView, Uri uri) {
        Flog.d(TAG, "uri=" + uri);
        String url = uri.getQueryParameter("url");

        // A missing or empty url only logs and returns; no page opens and the web page is not
        // told.
        if (TextUtils.isEmpty(url)) {
            Flog.d(TAG, "decodedUrl is empty");
            return;
        }

        // getQueryParameter has already decoded the value once. Only a url still encoded (a doubly
        // percent-encoded one, no "://") is decoded again, so a link keeps its own escapes.
        String decodedUrl = url.contains("://") ? url : Uri.decode(url);
        Flog.d(TAG, "decodedUrl:" + decodedUrl);

        // 跳转到相应界面
        AllinWebViewConfig config = new AllinWebViewConfig.Builder()
                .setUrl(decodedUrl)
                .setTitle("游戏账号注销协议")
                .setFloatingTitleBarEnabled(false)
                .setFixedTitleBackBtnEnabled(true)
                .build();
        // The link opens over KSApiProxy's last activity as a separate web view, not inside the
        // web view that made the call.
        AllinWebViewManager.getInstance().openWebView(KSApiProxy.getLastActivity(), config);
    }

    @Override
    public String getBridgeName() {
        return "openDefaultBrowser";
    }
}
