/*
 * Fans each WebChromeClient callback out to child proxies, so several pieces of code can share the
 * single chrome client a WebView accepts. Children are WebChromeClientProxy instances themselves,
 * so proxies nest and each child forwards on to its own children. Children are visited newest
 * first. Notification callbacks reach every child and skip the base method. Callbacks that return
 * a result stop at the first child that claims the event and otherwise fall back to the
 * WebChromeClient base method. Permission and storage-quota requests reach children only through
 * the handle methods, not their on methods.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.proxys;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WebChromeClient 代理
 */
public class WebChromeClientProxy extends WebChromeClient {

    /**
     * Copy-on-write: each add or remove copies the backing array. A child that removes itself
     * during a callback shifts only indices above it, which the reverse walk has already passed.
     */
    private List<WebChromeClientProxy> mWebChromeClientList = new CopyOnWriteArrayList<>();

    /**
     * Null is ignored, and a child already present by equals is not added again, so each child
     * gets at most one call per event from this proxy.
     */
    public void add(WebChromeClientProxy webChromeClientProxy) {

        if (webChromeClientProxy == null) {
            return;
        }

        if (!mWebChromeClientList.contains(webChromeClientProxy)) {
            mWebChromeClientList.add(webChromeClientProxy);
        }
    }

    /**
     * Removing a child that is not present leaves the list unchanged.
     */
    public void remove(WebChromeClientProxy webChromeClientProxy) {
        mWebChromeClientList.remove(webChromeClientProxy);
    }

    /**
     * Drops only direct children; their own child lists are untouched.
     */
    public void clear() {
        mWebChromeClientList.clear();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Notification pattern: every child is called, newest first, and the base method is not
        // invoked. Example: children added A then B receive the title in order B, A.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onReceivedTitle(view, title);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // Every child sees each progress value; no child can keep it from the others.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onProgressChanged(view, newProgress);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                     FileChooserParams fileChooserParams) {

        // The first child returning true owns valueCallback and must deliver the chosen URIs
        // through it; older children are then not asked. With no claim, the base method decides.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .onShowFileChooser(webView, valueCallback, fileChooserParams)) {
                return true;
            }
        }

        return super.onShowFileChooser(webView, valueCallback, fileChooserParams);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onReceivedIcon(view, icon);
            }
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onReceivedTouchIconUrl(view, url, precomposed);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {

        // Nothing is claimed here: every child receives the same view and callback, so the
        // children must agree among themselves on which one displays it.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onShowCustomView(view, callback);
            }
        }
    }

    @Override
    public void onRequestFocus(WebView view) {

        // Broadcast to every child with no claiming.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onRequestFocus(view);
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // A child returning true takes over the JsResult and must confirm or cancel it itself.
        // Only when no child claims the alert does the base method handle it.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .onJsAlert(view, url, message, result)) {
                return true;
            }
        }

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Same claiming rule as onJsAlert: a claiming child must answer the JsResult.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .onJsConfirm(view, url, message, result)) {
                return true;
            }
        }

        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {

        // A claiming child answers through JsPromptResult. Every child that is asked receives the
        // same defaultValue unchanged.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // First claiming child answers the unload dialog; otherwise the base result applies.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .onJsBeforeUnload(view, url, message, result)) {
                return true;
            }
        }

        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Children are asked through handlePermissionRequest, not onPermissionRequest. An
        // unclaimed child onPermissionRequest would run its own base method and answer the
        // request, and then further children could answer it again. Here only a claiming child, or
        // finally this proxy's base method, answers. A child that overrides only
        // onPermissionRequest is never reached through this proxy.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null
                    && webChromeClientProxy.handlePermissionRequest(request)) {
                return;
            }
        }

        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // Broadcast to every child, including those that never claimed the request, so each child
        // must ignore cancellations for requests it did not take.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onPermissionRequestCanceled(request);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // Same broadcast as the two-argument overload, with the requested orientation passed
        // through unchanged.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onShowCustomView(view, requestedOrientation, callback);
            }
        }
    }

    @Override
    public void onHideCustomView() {
        // Every child is told to hide, whichever one showed the view.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onHideCustomView();
            }
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        // The first claiming child takes resultMsg and is responsible for completing it with the
        // new window. Without a claim, the base result is returned.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .onCreateWindow(view, isDialog, isUserGesture, resultMsg)) {
                return true;
            }
        }

        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Broadcast to every child; none can claim it.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onCloseWindow(window);
            }
        }
    }


    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {

        // Only direct children are consulted, through handleExceededDatabaseQuota. Its default
        // returns false without asking a child's own children, so nested proxies are skipped
        // unless a child overrides it. Unclaimed requests reach the base method with the same
        // quotaUpdater.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .handleExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
                            estimatedSize, totalUsedQuota, quotaUpdater)) {
                return;
            }
        }

        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
                totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {

        // Same rule as the database quota: direct children through handleReachedMaxAppCacheSize,
        // then the base method.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .handleReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)) {
                return;
            }
        }

        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {

        // Every child receives the prompt and the same callback, and the base method is not
        // called. With no children, this proxy gives the origin no answer.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

        // Broadcast to every child; the base method is not called.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onGeolocationPermissionsHidePrompt();
            }
        }
    }

    @Override
    public boolean onJsTimeout() {
        // First child returning true wins; otherwise the base result applies.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy.onJsTimeout()) {
                return true;
            }
        }

        return super.onJsTimeout();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Older overload: broadcast to every child with no claiming.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.onConsoleMessage(message, lineNumber, sourceID);
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A child returning true marks the message as handled and stops older children from seeing
        // it. Otherwise the base result is returned.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null && webChromeClientProxy
                    .onConsoleMessage(consoleMessage)) {
                return true;
            }
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // First non-null bitmap from the newest child wins. Example: with children A then B, where
        // B returns null and A returns a bitmap, A's bitmap is used. If all return null, the base
        // result is used.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                Bitmap bitmap = webChromeClientProxy.getDefaultVideoPoster();
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }

        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Same rule as the video poster: the first non-null view from the newest child, else the
        // base result.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                View view = webChromeClientProxy.getVideoLoadingProgressView();
                if (view != null) {
                    return view;
                }
            }
        }

        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {

        // Each child gets the same callback, so more than one may invoke it; the base method is
        // not called.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null) {
                webChromeClientProxy.getVisitedHistory(callback);
            }
        }
    }

    /**
     * Hook for subclasses: return true to claim the quota request and answer quotaUpdater. Unlike
     * handlePermissionRequest, the default claims nothing and does not ask this proxy's own
     * children.
     */
    public boolean handleExceededDatabaseQuota(String url, String databaseIdentifier,
                                               long currentQuota, long estimatedSize, long totalUsedQuota,
                                               WebStorage.QuotaUpdater quotaUpdater) {
        return false;
    }

    /**
     * Same contract as handleExceededDatabaseQuota, for the app cache limit.
     */
    public boolean handleReachedMaxAppCacheSize(long requiredStorage, long quota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
        return false;
    }

    /**
     * Return true to claim the permission request and answer it. By default this proxy's own
     * children are asked, newest first; if none claims it, false lets older children or the base
     * denial apply.
     */
    public boolean handlePermissionRequest(PermissionRequest request) {
        // Example: parent P holds A then B, and B holds C. P asks B, and B asks C. If C claims the
        // request, true returns up to P and A is never asked.
        for (int i = mWebChromeClientList.size() - 1; i >= 0; i--) {
            WebChromeClientProxy webChromeClientProxy = mWebChromeClientList.get(i);
            if (webChromeClientProxy != null
                    && webChromeClientProxy.handlePermissionRequest(request)) {
                return true;
            }
        }
        return false;
    }
}
