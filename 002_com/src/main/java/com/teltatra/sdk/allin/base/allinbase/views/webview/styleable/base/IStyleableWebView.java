/*
 * Declares the contract a styleable WebView container implements, letting callers fetch
 * orientation-dependent layout parameters, the WebView configuration and hosted WebView, notch
 * height, an observer proxy and a root view, and ask the container to close.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base;

import android.view.View;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.ContainerObserverProxy;

/**
 * Desc: 可样式化的WebView接口
 */
public interface IStyleableWebView {

    /**
     * 用于建议容器样式化自己的WebView的LayoutParams
     */
    FrameLayout.LayoutParams getWebViewLayoutParams(int orientation);

    /**
     * get WebViewConfig
     */
    WebViewConfig getWebViewConfig();

    /**
     * 获取托管的WebView
     */
    AllinWebView getAllinWebView();

    /**
     * 适配刘海屏时的刘海高度
     */
    int getPortraitNotchHeight();

    /**
     * 获取内外联动的iContainerObserverProxy
     */
    ContainerObserverProxy getContainerObserverProxy();

    /**
     * Typed as a plain android View rather than AllinWebView, so callers get only generic View
     * access to what is returned.
     */
    View getStyledRootView();

    /**
     * 关闭本页 WebView container
     */
    void close();
}
