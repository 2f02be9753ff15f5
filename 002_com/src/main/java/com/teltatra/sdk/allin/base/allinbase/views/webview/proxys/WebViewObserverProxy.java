/*
 * Broadcasts AllinWebView observer events to every registered WebViewObserver, newest registration
 * first, while itself being a WebViewObserver that can be set wherever one is expected. Most
 * events reach every observer. URL interception instead stops at the first observer that claims it
 * and defaults to false. Closing the container walks a copied snapshot instead of the live list.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.proxys;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.WebViewObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebViewObserverProxy extends WebViewObserver {

    /**
     * Observers in registration order. add rejects null, so the null checks in the loops never
     * skip anything stored by add.
     */
    private List<WebViewObserver> mWebViewObserverList = new CopyOnWriteArrayList<>();

    /**
     * Adding an observer already present (by equals) is a no-op, so it is notified only once per
     * event.
     */
    public void add(WebViewObserver webViewObserver) {
        if (webViewObserver == null) return;
        if (!mWebViewObserverList.contains(webViewObserver)) {
            mWebViewObserverList.add(webViewObserver);
        }
    }

    public void remove(WebViewObserver webViewObserver) {
        mWebViewObserverList.remove(webViewObserver);
    }

    public void clear() {
        mWebViewObserverList.clear();
    }

    @Override
    public void onRefreshTitle(String title) {
        List<WebViewObserver> lists = mWebViewObserverList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null) {
                webViewObserver.onRefreshTitle(title);
            }
        }
    }

    @Override
    public void onLoadCompleted(AllinWebView allinWebView) {
        List<WebViewObserver> lists = mWebViewObserverList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null) {
                webViewObserver.onLoadCompleted(allinWebView);
            }
        }
    }

    @Override
    public void onCloseBtnVisibilityChanged(int visibility) {
        List<WebViewObserver> lists = mWebViewObserverList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null) {
                webViewObserver.onCloseBtnVisibilityChanged(visibility);
            }
        }
    }

    @Override
    public void onCloseContainer() {
        // Copies the observers first, so every one registered when closing starts is notified in
        // order, even if a callback removes observers or clears the list while the loop is
        // running.
        List<WebViewObserver> lists = new ArrayList<>(mWebViewObserverList);
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null) {
                webViewObserver.onCloseContainer();
            }
        }
    }

    /**
     * Returns true at the first observer, newest first, that claims the URL, and older observers
     * are then not asked. With no observers, or none claiming, the result is false and no base
     * implementation is consulted.
     */
    @Override
    public boolean onInterceptUrlLoading(AllinWebView allinWebView, String url) {
        List<WebViewObserver> lists = mWebViewObserverList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null && webViewObserver.onInterceptUrlLoading(allinWebView, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReload() {
        List<WebViewObserver> lists = mWebViewObserverList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null) {
                webViewObserver.onReload();
            }
        }
    }

    @Override
    public void onTimeout(int errorCode, String errorMsg) {
        List<WebViewObserver> lists = mWebViewObserverList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null) {
                webViewObserver.onTimeout(errorCode, errorMsg);
            }
        }
    }

    /**
     * Each observer gets the same orientation value, and the proxy keeps no orientation of its
     * own.
     */
    @Override
    public void setScreenOrientation(int orientation) {
        List<WebViewObserver> lists = mWebViewObserverList;
        for (int index = lists.size() - 1; index >= 0; index--) {
            WebViewObserver webViewObserver = lists.get(index);
            if (webViewObserver != null) {
                webViewObserver.setScreenOrientation(orientation);
            }
        }
    }
}
