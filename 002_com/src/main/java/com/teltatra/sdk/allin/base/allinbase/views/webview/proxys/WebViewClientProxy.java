/*
 * Fans WebView client callbacks out to a list of child WebViewClientProxy instances, visiting them
 * from the most recently added back to the first. Notification callbacks such as page start, page
 * finish and resource loads reach every child. Decision callbacks stop at the first child that
 * claims the event and otherwise fall back to the WebViewClient default. Children answer void
 * decision callbacks through the boolean handle hooks at the bottom, which return false unless a
 * subclass overrides them. Because children are the same type, each child runs this same dispatch
 * over its own list, so proxies can nest into a tree.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.proxys;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewClientProxy extends WebViewClient {

    /**
     * Registered children. Only add stores entries, and it rejects null and duplicates (by
     * equals), so each instance appears at most once. Being copy-on-write, each add, remove or
     * clear replaces the backing array rather than editing it in place.
     */
    private List<WebViewClientProxy> mWebViewClientList = new CopyOnWriteArrayList<>();

    /**
     * Appending places the new proxy at the end, which every dispatch loop visits first. For
     * example, add(A) then add(B) yields [A, B], and B is asked before A.
     */
    public void add(WebViewClientProxy webViewClient) {
        if (webViewClient == null) return;
        if (!mWebViewClientList.contains(webViewClient)) {
            mWebViewClientList.add(webViewClient);
        }
    }

    /**
     * Removing a proxy that is not registered, or null, leaves the list unchanged.
     */
    public void remove(WebViewClientProxy webViewClient) {
        mWebViewClientList.remove(webViewClient);
    }

    /**
     * After this, decision callbacks go straight to the WebViewClient defaults and pure
     * notifications do nothing.
     */
    public void clear() {
        mWebViewClientList.clear();
    }

    /**
     * Returns true as soon as any child claims the navigation, newest child first. No null check
     * is needed here because add never stores null.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            // Below Android N this condition is false for every child, so the loop never asks one
            // and the result comes only from the base class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && webViewClientProxy.shouldOverrideUrlLoading(webView, webResourceRequest)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    /**
     * Every child is told, newest first. Nothing stops this loop early, and no base-class call is
     * made.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                webViewClientProxy.onPageStarted(webView, url, bitmap);
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                webViewClientProxy.onPageFinished(webView, url);
            }
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                webViewClientProxy.onLoadResource(webView, url);
            }
        }
    }

    /**
     * The first non-null response wins. With children [A, B], B is asked first, and if it returns
     * a response A never sees the request. If all children return null, the base-class result is
     * returned.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebResourceResponse webResourceResponse = lists.get(index).shouldInterceptRequest(webView, webResourceRequest);
            if (webResourceResponse != null) return webResourceResponse;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    /**
     * This legacy overload with an integer code is forwarded to all children on every API level,
     * unlike the request-based overload below.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                webViewClientProxy.onReceivedError(webView, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            // Children hear about errors through this overload only on Android M and later. On
            // older versions the loop runs but calls nothing.
            if (webViewClientProxy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webViewClientProxy.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webViewClientProxy.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }
        }
    }

    /**
     * Children opt in by overriding handleReceivedSslError, not this method, since this loop never
     * calls a child's onReceivedSslError. The first child returning true stops the loop and skips
     * the base default, leaving the response through sslErrorHandler to that child. If none
     * returns true, the WebViewClient default runs.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && webViewClientProxy.handleReceivedSslError(webView, sslErrorHandler, sslError)) {
                return;
            }
        }
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    /**
     * Same claim-or-default pattern, through handleReceivedHttpAuthRequest, with host and realm
     * passed on unchanged.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && webViewClientProxy.handleReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm)) {
                return;
            }
        }
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    /**
     * Returns true on the first child that claims the key event; otherwise the base decision is
     * returned.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy.shouldOverrideKeyEvent(webView, keyEvent)) {
                return true;
            }
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    /**
     * Uses handleUnhandledKeyEvent so a child can report that it consumed the key. The event
     * reaches the base class only when no child does.
     */
    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && webViewClientProxy.handleUnhandledKeyEvent(webView, keyEvent)) {
                return;
            }
        }
        super.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                webViewClientProxy.onScaleChanged(webView, oldScale, newScale);
            }
        }
    }

    /**
     * The login realm, account and args reach every child unchanged, and no base-class call is
     * made.
     */
    @Override
    public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                webViewClientProxy.onReceivedLoginRequest(webView, realm, account, args);
            }
        }
    }

    /**
     * Uses the String overload with the same newest-first claim loop but, unlike the request
     * overload, with no API-level gate.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && webViewClientProxy.shouldOverrideUrlLoading(webView, url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            // Forwarded only on Android M and later.
            if (webViewClientProxy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webViewClientProxy.onPageCommitVisible(webView, url);
            }

        }
    }

    /**
     * Same first-non-null rule as the request overload, keyed only by the URL string.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                WebResourceResponse webResourceResponse = webViewClientProxy.shouldInterceptRequest(webView, url);
                if (webResourceResponse != null) return webResourceResponse;
            }
        }
        return super.shouldInterceptRequest(webView, url);
    }

    /**
     * A child returning true from handleTooManyRedirects skips the base default, leaving the
     * choice between cancelMsg and continueMsg to that child.
     */
    @Override
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && webViewClientProxy.handleTooManyRedirects(webView, cancelMsg, continueMsg)) {
                return;
            }
        }
        super.onTooManyRedirects(webView, cancelMsg, continueMsg);
    }

    /**
     * Same pattern for resubmitted forms: a claiming child is left to use dontResend or resend,
     * and otherwise the base default runs.
     */
    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && webViewClientProxy.handleFormResubmission(webView, dontResend, resend)) {
                return;
            }
        }
        super.onFormResubmission(webView, dontResend, resend);
    }

    /**
     * Every child sees each history update together with the isReload flag.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null) {
                webViewClientProxy.doUpdateVisitedHistory(webView, url, isReload);
            }
        }
    }

    /**
     * Client certificate requests follow the same handle-or-default pattern through
     * handleReceivedClientCertRequest.
     */
    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            if (webViewClientProxy != null && webViewClientProxy.handleReceivedClientCertRequest(webView, clientCertRequest)) {
                return;
            }
        }
        super.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            // Children are consulted only on Android O and later. The first to return true makes
            // this method return true; otherwise the base result decides.
            if (webViewClientProxy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && webViewClientProxy.onRenderProcessGone(webView, renderProcessGoneDetail)) {
                return true;
            }
        }
        return super.onRenderProcessGone(webView, renderProcessGoneDetail);
    }

    @Override
    public void onSafeBrowsingHit(WebView webView, WebResourceRequest webResourceRequest, int threatType, SafeBrowsingResponse safeBrowsingResponse) {
        List<WebViewClientProxy> lists = mWebViewClientList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewClientProxy webViewClientProxy = lists.get(index);
            // Children are consulted only from Android O_MR1 on. Below that the loop calls no
            // child and the base default always runs.
            if (webViewClientProxy != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && webViewClientProxy.handleSafeBrowsingHit(webView, webResourceRequest, threatType, safeBrowsingResponse)) {
                return;
            }
        }
        super.onSafeBrowsingHit(webView, webResourceRequest, threatType, safeBrowsingResponse);
    }

    /**
     * Hook for onFormResubmission: return true to claim the event and stop both the remaining
     * children and the base default. The hooks that follow keep the same contract for their own
     * callbacks.
     */
    public boolean handleFormResubmission(WebView webView, Message dontResend, Message resend) {
        return false;
    }

    public boolean handleReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        return false;
    }

    public boolean handleReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        return false;
    }

    public boolean handleReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        return false;
    }

    public boolean handleSafeBrowsingHit(WebView webView, WebResourceRequest webResourceRequest, int threatType, SafeBrowsingResponse safeBrowsingResponse) {
        return false;
    }

    public boolean handleTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        return false;
    }

    public boolean handleUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        return false;
    }
}
