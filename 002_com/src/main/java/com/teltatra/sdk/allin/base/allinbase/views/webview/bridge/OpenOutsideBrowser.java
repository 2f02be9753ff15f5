/*
 * Answers "openOutsideBrowser" by taking the url query parameter, decoding it once more only if it
 * has no "://", and starting an ACTION_VIEW intent for it from the web view's context. Links whose
 * scheme is not http or https, compared without regard to case, are dropped with a log line.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * Open a browser outside the APP, supports HTTP and HTTPS
 */
public class OpenOutsideBrowser extends BaseBridge {

    private static final String TAG = "openOutsideBrowser";

    @Override
    public String getBridgeName() {
        return TAG;
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        String url = uri.getQueryParameter("url");
        Flog.d(TAG, "url is:" + url);
        if (TextUtils.isEmpty(url)) {
            Flog.d(TAG, "query url is empty");
            return;
        }
        // getQueryParameter already returns the decoded value; only a still-encoded link (a doubly
        // encoded one, no "://") is decoded again.
        Uri webPage = Uri.parse(url.contains("://") ? url : Uri.decode(url));
        if (!isHttpOrHttps(webPage)) {
            Flog.d(TAG, "link not is http or https");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        // NEW_TASK is added because the web view's context need not be an activity, and Android
        // requires this flag to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (allinWebView == null || allinWebView.getContext() == null) {
            Flog.d(TAG, "allinWebView is null");
            return;
        }
        allinWebView.getContext().startActivity(intent);
    }

    public boolean isHttpOrHttps(Uri uri) {
        // A null URI, or one with no scheme, gives false, since equalsIgnoreCase returns false for
        // a null scheme.
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
