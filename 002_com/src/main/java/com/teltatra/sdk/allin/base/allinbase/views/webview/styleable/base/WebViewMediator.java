/*
 * Creates an AllinWebView from a WebViewConfig and sets it up fully inside the constructor. It
 * first attaches the config's chrome client, web view client, web view observer and bridge
 * observer, plus the global bridge observers from AllinWebViewManager. Then it registers bridges
 * and per-bridge parameters, applies timeout, cache, default text, download, progress bar and
 * cookie settings, and loads the configured URL when one is set. After construction, callers reach
 * the web view and container observer proxy through getters and can add more observers and clients
 * through the add methods.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.WebViewObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.ContainerObserverProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewClientProxy;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebViewMediator {

    private static final String TAG = "WebViewMediator";
    private AllinWebView mAllinWebView;
    private ContainerObserverProxy mContainerObserverProxy;
    private List<BaseBridge> mBridgeList;
    private String mUrl;
    private WebViewConfig mWebViewConfig;

    /**
     * Constructor of WebViewMediator.
     * @param context context.
     * @param webViewConfig WebViewConfig.
     */
    public WebViewMediator(Context context, WebViewConfig webViewConfig) {
        // A null config is replaced by WebViewConfig.EMPTY so the getters below never run on null.
        if (webViewConfig == null) {
            mWebViewConfig = WebViewConfig.EMPTY;
        } else {
            mWebViewConfig = webViewConfig;
        }
        mAllinWebView = new AllinWebView(context, mWebViewConfig.getTag());
        mContainerObserverProxy = new ContainerObserverProxy();
        // A fresh proxy holding the config's container observer; more observers can be added
        // through the getter.
        mContainerObserverProxy.add(mWebViewConfig.getContainerObserver());
        mBridgeList = mWebViewConfig.getBridgeList();
        mUrl = mWebViewConfig.getUrl();

        // Observers are attached before the settings, so the URL loaded at the end of
        // initWebViewSetting already has its clients in place.
        initObserver();
        initWebViewSetting();
    }

    public AllinWebView getAllinWebView() {
        return mAllinWebView;
    }

    public ContainerObserverProxy getContainerObserverProxy() {
        return mContainerObserverProxy;
    }

    private void initWebViewSetting() {
        registerBridges();
        addBridgeParameters();
        mAllinWebView.registerBridges(mWebViewConfig.getBridgeList());
        mAllinWebView.setTimeoutEnable(mWebViewConfig.isTimeoutEnable());
        mAllinWebView.setTimeoutMills(mWebViewConfig.getTimeoutMillis());
        mAllinWebView.setTimeoutUrl(mWebViewConfig.getTimeoutUrl());
        mAllinWebView.setCacheMode(mWebViewConfig.getCacheMode());
        mAllinWebView.setCacheEnable(mWebViewConfig.isCacheEnable());
        mAllinWebView.setClearDiskFiles(mWebViewConfig.isClearDiskFiles());
        mAllinWebView.setDefaultText(mWebViewConfig.getDefaultText());
        mAllinWebView.setDownloadListener(mWebViewConfig.getWebViewDownloadListener());
        // The progress bar is hidden only when the config turns it off; otherwise the web view's
        // default is left as is.
        if (!mWebViewConfig.isProgressBarVisible()) {
            mAllinWebView.hideProgressBar();
        }
        mAllinWebView.addCookie(mWebViewConfig.getCookieMap());
        // The URL is loaded last, after bridges, cookies and settings are applied; a null or empty
        // URL loads nothing.
        if (!TextUtils.isEmpty(mUrl)) {
            mAllinWebView.loadUrl(mUrl);
            Flog.d(TAG, "loadUrl -> " + mUrl);
        }
    }

    private void initObserver() {
        mAllinWebView.addWebChromeClient(mWebViewConfig.getWebChromeClient());
        mAllinWebView.addWebViewClient(mWebViewConfig.getWebViewClient());
        mAllinWebView.addWebViewObserver(mWebViewConfig.getWebViewObserver());
        mAllinWebView.registerBridgeObserver(mWebViewConfig.getBridgeObserver());
        // Adds the bridge observers registered globally on the AllinWebViewManager singleton,
        // beside the config's own observer.
        mAllinWebView.registerBridgeObserver(AllinWebViewManager.getInstance().getBridgeObserverSet());
    }

    private void registerBridges() {
        // A null or empty bridge list is skipped.
        if (mBridgeList != null && !mBridgeList.isEmpty()) {
            mAllinWebView.registerBridges(mBridgeList);
        }
    }

    private void addBridgeParameters() {
        Map<String, Map<String, Object>> bridgeParameters = mWebViewConfig.getBridgeParameters();
        if (bridgeParameters == null || bridgeParameters.isEmpty()) {
            return;
        }
        Set<String> keySet = bridgeParameters.keySet();
        for (String bridgeName : keySet) {
            Map<String, Object> parameterMap = bridgeParameters.get(bridgeName);
            // Entries with an empty bridge name or a null parameter map are skipped; the others
            // are passed on by name.
            if (!TextUtils.isEmpty(bridgeName) && parameterMap != null) {
                mAllinWebView.addBridgeParameters(bridgeName, parameterMap);
            }
        }
    }

    /**
     * Observers added here join those from the config; BaseStyleableWebView uses this for close
     * and orientation requests.
     */
    public void addWebViewObserver(WebViewObserver webViewListener) {
        mAllinWebView.addWebViewObserver(webViewListener);
    }

    public void addWebChromeClient(WebChromeClientProxy webChromeClientProxy) {
        mAllinWebView.addWebChromeClient(webChromeClientProxy);
    }

    public void addWebViewClient(WebViewClientProxy webViewClientProxy) {
        mAllinWebView.addWebViewClient(webViewClientProxy);
    }
}
