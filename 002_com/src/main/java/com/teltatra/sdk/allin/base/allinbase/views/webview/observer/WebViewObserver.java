package com.teltatra.sdk.allin.base.allinbase.views.webview.observer;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

/**
 * WebView内部状态回调观察者
 */
public class WebViewObserver {

    /**
     * Default is empty. The orientation value is passed through unchanged.
     */
    public void setScreenOrientation(int orientation) {
    }


    public void onReload() {
    }


    /**
     * 设置当前WebView标题
     *
     * @param title 标题
     */
    public void onRefreshTitle(String title) {

    }

    /**
     * 关闭按钮的可见性设置
     *
     * @param visibility 可见性
     */
    public void onCloseBtnVisibilityChanged(int visibility) {
    }

    public void onCloseContainer() {
    }

    /**
     * Default is empty. ret and msg arrive as reported.
     */
    public void onTimeout(int ret, String msg) {

    }

    /**
     * URL 拦截
     *
     * @param webViewWrapper WebView
     * @param url            当前URL
     */
    public boolean onInterceptUrlLoading(AllinWebView webViewWrapper, String url) {

        // Default false means the URL is not intercepted.
        return false;
    }

    /**
     * 网页加载结束
     *
     * @param webView WebView
     */
    public void onLoadCompleted(AllinWebView webView) {
    }


}
