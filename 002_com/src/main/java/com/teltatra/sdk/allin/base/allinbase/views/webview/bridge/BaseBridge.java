/*
 * Base for the URL-triggered bridges a web page calls into: each subclass reports the name it
 * answers to through getBridgeName and acts on the page's request URI in executeIFrameJS. Replies
 * go back through evaluateJavascript, which checks the callback name and then runs
 * "callbackName(json)" on the UI thread via ThreadUtil.executeUI. mCustomParameters is a public
 * mutable map that subclasses can merge into their replies.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class BaseBridge {

    /**
     * This matches only a JavaScript identifier or a dot-separated chain such as "app.onResult" or
     * "$cb". Text with parentheses, spaces or quotes, such as "f();x", fails, so no extra
     * statements are spliced into the evaluated string.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    public Map<String, Object> mCustomParameters = new HashMap<>();

    public abstract String getBridgeName();

    public abstract void executeIFrameJS(AllinWebView allinWebView, Uri uri);

    public void addCustomParameters(Map<String, Object> customParameters) {
        // Later entries replace earlier ones with the same key, and a null map throws from putAll.
        mCustomParameters.putAll(customParameters);
    }

    public static void evaluateJavascript(final AllinWebView webView, final String callBackName,
            final JSONObject jsonObject, final ValueCallback<String> valueCallback) {
        if (webView == null || !isValidCallbackName(callBackName)) {
            return;
        }
        // The posted task captures only a weak reference, so a queued call does not keep the
        // WebView alive.
        WeakReference<WebView> webViewWeakReference = new WeakReference<>(webView.getWebView());
        ThreadUtil.executeUI(() -> {
            // The web view may have been released before this runs on the UI thread
            if (webViewWeakReference.get() == null) {
                return;
            }
            webViewWeakReference.get()
                    .evaluateJavascript("javascript:" + callBackName + "(" + jsonObject.toString() + ")",
                            valueCallback);
        });
    }

    @Deprecated
    public static void evaluateJavascript(final WeakReference<WebView> webViewWeakReference,
            final String callBackName, final JSONObject jsonObject, final ValueCallback<String> valueCallback) {
        if (webViewWeakReference == null || webViewWeakReference.get() == null
                || !isValidCallbackName(callBackName)) {
            return;
        }
        ThreadUtil.executeUI(() -> {
            // The web view may have been released before this runs on the UI thread
            if (webViewWeakReference.get() == null) {
                return;
            }
            webViewWeakReference.get()
                    .evaluateJavascript("javascript:" + callBackName + "(" + jsonObject.toString() + ")",
                            valueCallback);
        });
    }

    private static boolean isValidCallbackName(String callBackName) {
        return callBackName != null && CALLBACK_NAME_PATTERN.matcher(callBackName).matches();
    }
}
