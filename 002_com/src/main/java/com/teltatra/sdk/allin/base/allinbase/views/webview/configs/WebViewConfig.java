/*
 * Holds the settings for one web view screen as a mutable object: URL, title, load timeout,
 * JavaScript bridges and their parameters, cookies, observers and client proxies, cache flags,
 * background, orientation and layout. Most setters return this, so calls can be chained. Layout is
 * kept in a WebViewLayoutParams instance, and the pixel getters turn it into concrete sizes: an
 * explicit pixel value wins, otherwise a percentage of the screen size reported by DeviceUtil is
 * used. isFullScreen is built from those getters, so its answer depends on the params and screen
 * size at the moment it is called.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.configs;

import android.content.res.Configuration;
import android.graphics.Color;

import com.teltatra.sdk.allin.base.allinbase.notch.strategy.NotchStrategy;
import com.teltatra.sdk.allin.base.allinbase.utils.DeviceUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.WebConstants;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.BridgeObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.ContainerObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.WebViewObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewDownloadListenerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewConfig {

    private static final String TAG = "WebViewConfig";

    /**
     * Shared default instance that is as mutable as any other, so a setter called on EMPTY changes
     * the values that every holder of EMPTY reads.
     */
    public static final WebViewConfig EMPTY = new WebViewConfig();

    /**
     * Bridges are kept in the order they were added, and addBridge appends without checking for
     * duplicates. getBridgeList hands out this same list, so callers can modify it directly.
     */
    private List<BaseBridge> mBridgeList = new ArrayList<>();

    /**
     * Parameter maps keyed by bridge name. addBridgeParameters replaces any map already stored
     * under the same name rather than merging the two.
     */
    private Map<String, Map<String, Object>> mBridgeParameters = new HashMap<>();

    private Map<String, String> mCookieMap = new HashMap<>();

    private String mUrl;
    private String mTitle;

    /**
     * Timeout starts enabled, with 10000 ms (10 seconds) and WebConstants.URI_TIME_OUT_PAGE as the
     * timeout URL.
     */
    private boolean mTimeoutEnable = true;
    private long mTimeoutMillis = 10000;
    private String mTimeoutUrl = WebConstants.URI_TIME_OUT_PAGE;
    private BridgeObserver mBridgeObserver;
    private ContainerObserver mContainerObserver;
    private WebViewObserver mWebViewObserver;

    private WebViewDownloadListenerProxy mWebViewDownloadListener;

    private WebChromeClientProxy mWebChromeClient;
    private WebViewClientProxy mWebViewClient;

    private int mDefaultText = 100;

    private ContainerType mContainerType = ContainerType.UNSET;
    private boolean mBackgroundColorEnabled = true;
    private int mBackgroundColor = Color.WHITE;
    /**
     * Starts at 3 and, like mCacheMode and mDefaultText, is stored exactly as its setter receives
     * it, with no range check.
     */
    private int mScreenOrientation = 3;
    /**
     * Non-null by default, but setWebViewLayoutParams can replace it. Every pixel getter below
     * dereferences it without a null check, so passing null there makes those getters throw.
     */
    private WebViewLayoutParams mWebViewLayoutParams = new WebViewLayoutParams();
    private int mWebViewRoundCorner;

    private boolean mProgressBarVisible = true;

    private boolean mVerticalScrollBarEnable = true;

    private NotchStrategy mNotchStrategy;

    private String mTag;

    private int mCacheMode = 2;
    private boolean mClearDiskFiles = true;
    private boolean mCacheEnable = false;

    public int getDefaultText() {
        return mDefaultText;
    }

    /**
     * Unlike most setters here, this one and the three cache setters return void, so they cannot
     * be chained.
     */
    public void setDefaultText(int defaultText) {
        mDefaultText = defaultText;
    }

    public boolean isCacheEnable() {
        return mCacheEnable;
    }

    public void setCacheEnable(boolean cacheEnable) {
        mCacheEnable = cacheEnable;
    }

    public boolean isClearDiskFiles() {
        return mClearDiskFiles;
    }

    public void setClearDiskFiles(boolean clearDiskFiles) {
        mClearDiskFiles = clearDiskFiles;
    }

    public int getCacheMode() {
        return mCacheMode;
    }

    public void setCacheMode(int cacheMode) {
        mCacheMode = cacheMode;
    }

    public String getUrl() {
        return mUrl;
    }

    public WebViewConfig setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public WebViewConfig setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public boolean isTimeoutEnable() {
        return mTimeoutEnable;
    }

    public WebViewConfig setTimeoutEnable(boolean enable) {
        this.mTimeoutEnable = enable;
        return this;
    }

    public long getTimeoutMillis() {
        return mTimeoutMillis;
    }

    public WebViewConfig setTimeoutMillis(long millis) {
        this.mTimeoutMillis = millis;
        return this;
    }

    public String getTimeoutUrl() {
        return mTimeoutUrl;
    }

    public WebViewConfig setTimeoutUrl(String url) {
        this.mTimeoutUrl = url;
        return this;
    }

    public List<BaseBridge> getBridgeList() {
        return mBridgeList;
    }

    public WebViewConfig addBridge(BaseBridge bridge) {
        this.mBridgeList.add(bridge);
        return this;
    }

    public Map<String, Map<String, Object>> getBridgeParameters() {
        return mBridgeParameters;
    }

    public WebViewConfig addBridgeParameters(String bridgeName, Map<String, Object> params) {
        this.mBridgeParameters.put(bridgeName, params);
        return this;
    }

    public Map<String, String> getCookieMap() {
        return mCookieMap;
    }

    /**
     * Merges into the existing cookies: keys already present are overwritten by the new values and
     * other keys are kept. HashMap.putAll throws NullPointerException when given a null map.
     */
    public WebViewConfig addCookies(Map<String, String> cookieMap) {
        this.mCookieMap.putAll(cookieMap);
        return this;
    }

    public ContainerObserver getContainerObserver() {
        return mContainerObserver;
    }

    public WebViewConfig setContainerObserver(ContainerObserver containerObserver) {
        this.mContainerObserver = containerObserver;
        return this;
    }

    public WebViewObserver getWebViewObserver() {
        return mWebViewObserver;
    }

    public WebViewConfig setWebViewObserver(WebViewObserver webViewObserver) {
        this.mWebViewObserver = webViewObserver;
        return this;
    }

    public WebViewConfig setBridgeObserver(BridgeObserver observer) {
        this.mBridgeObserver = observer;
        return this;
    }

    public BridgeObserver getBridgeObserver() {
        return mBridgeObserver;
    }

    public WebChromeClientProxy getWebChromeClient() {
        return mWebChromeClient;
    }

    public WebViewConfig setWebChromeClient(WebChromeClientProxy webChromeClient) {
        this.mWebChromeClient = webChromeClient;
        return this;
    }

    public WebViewClientProxy getWebViewClient() {
        return mWebViewClient;
    }

    public WebViewConfig setWebViewClient(WebViewClientProxy webViewClient) {
        this.mWebViewClient = webViewClient;
        return this;
    }

    public ContainerType getContainerType() {
        return mContainerType;
    }

    public WebViewConfig setContainerType(ContainerType type) {
        this.mContainerType = type;
        return this;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public WebViewConfig setScreenOrientation(int screenOrientation) {
        this.mScreenOrientation = screenOrientation;
        return this;
    }

    public WebViewLayoutParams getWebViewLayoutParams() {
        return mWebViewLayoutParams;
    }

    public WebViewConfig setWebViewLayoutParams(WebViewLayoutParams webViewLayoutParams) {
        this.mWebViewLayoutParams = webViewLayoutParams;
        return this;
    }

    /**
     * True only when the landscape width and height both resolve to 0 or less and both margins
     * resolve to 0 or less. With a fresh WebViewLayoutParams, the Points are 0 and the percentages
     * and margins are -1. The width and height getters then return 0 and the margin getters return
     * -1, so the config counts as full screen. An explicit margin of 0 also passes the <= 0 test.
     */
    public boolean isFullScreen() {
        return
                getWidthPixels(Configuration.ORIENTATION_LANDSCAPE) <= 0
                        && getHeightPixels(Configuration.ORIENTATION_LANDSCAPE) <= 0
                        && getMarginTopPixels() <= 0
                        && getMarginLeftPixels() <= 0;
    }

    public int getWebViewRoundCorner() {
        return mWebViewRoundCorner;
    }

    public WebViewConfig setWebViewRoundCorner(int webViewRoundCorner) {
        mWebViewRoundCorner = webViewRoundCorner;
        return this;
    }

    /**
     * A positive per-orientation width wins. Otherwise widthPercent, truncated to int, is applied
     * to DeviceUtil.getCurrentScreenWidth(). Example: widthPercent 50.9 becomes 50, and a 1080 px
     * screen gives 1080 * 50 / 100 = 540; multiplying before dividing keeps integer precision. A
     * percent outside 0..100, including the default -1, returns the unset width, which is 0 or
     * less.
     */
    public int getWidthPixels(int orientationModel) {
        int width = mWebViewLayoutParams.getWidthByModel(orientationModel);
        if (width > 0) {
            return width;
        }
        int widthPercent = (int) mWebViewLayoutParams.getWidthPercent();
        if (widthPercent >= 0 && widthPercent <= 100) {
            return DeviceUtil.getCurrentScreenWidth() * widthPercent / 100;
        }
        return width;
    }

    /**
     * Same order as getWidthPixels, but the percentage is taken of the screen height.
     * getHeightByModel may already have derived the height from the width and the aspect ratio.
     */
    public int getHeightPixels(int orientationModel) {
        int height = mWebViewLayoutParams.getHeightByModel(orientationModel);
        if (height > 0) {
            return height;
        }
        int heightPercent = (int) mWebViewLayoutParams.getHeightPercent();
        if (heightPercent >= 0 && heightPercent <= 100) {
            return DeviceUtil.getCurrentScreenHeight() * heightPercent / 100;
        }
        return height;
    }

    /**
     * Unlike the size getters, an explicit margin of 0 is accepted here, because the test is >= 0.
     * The default -1 falls through to the percentage, and -1 is returned when neither is set.
     */
    public int getMarginLeftPixels() {
        if (mWebViewLayoutParams.getMarginLeft() >= 0) {
            return mWebViewLayoutParams.getMarginLeft();
        }
        int marginLeftPercent = (int) mWebViewLayoutParams.getMarginLeftPercent();
        if (marginLeftPercent >= 0 && marginLeftPercent <= 100) {
            return DeviceUtil.getCurrentScreenWidth() * marginLeftPercent / 100;
        }
        return -1;
    }

    /**
     * Mirrors getMarginLeftPixels but takes percentages of the screen height. Example:
     * marginTopPercent 10 on a 1920 px screen gives 192.
     */
    public int getMarginTopPixels() {
        if (mWebViewLayoutParams.getMarginTop() >= 0) {
            return mWebViewLayoutParams.getMarginTop();
        }
        int marginTopPercent = (int) mWebViewLayoutParams.getMarginTopPercent();
        if (marginTopPercent >= 0 && marginTopPercent <= 100) {
            return DeviceUtil.getCurrentScreenHeight() * marginTopPercent / 100;
        }
        return -1;
    }

    public boolean isBackgroundColorEnabled() {
        return mBackgroundColorEnabled;
    }

    public WebViewConfig setBackgroundColorEnabled(boolean backgroundColorEnabled) {
        mBackgroundColorEnabled = backgroundColorEnabled;
        return this;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public WebViewConfig setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public boolean isProgressBarVisible() {
        return mProgressBarVisible;
    }

    public WebViewConfig setProgressBarVisible(boolean progressBarVisible) {
        mProgressBarVisible = progressBarVisible;
        return this;
    }

    public boolean isVerticalScrollBarEnable() {
        return mVerticalScrollBarEnable;
    }

    public WebViewConfig setVerticalScrollBarEnable(boolean verticalScrollBarEnable) {
        mVerticalScrollBarEnable = verticalScrollBarEnable;
        return this;
    }

    public NotchStrategy getNotchStrategy() {
        return mNotchStrategy;
    }

    public WebViewConfig setNotchStrategy(NotchStrategy notchStrategy) {
        this.mNotchStrategy = notchStrategy;
        return this;
    }

    public WebViewDownloadListenerProxy getWebViewDownloadListener() {
        return mWebViewDownloadListener;
    }

    public WebViewConfig setDownloadListener(WebViewDownloadListenerProxy webViewDownloadListener) {
        this.mWebViewDownloadListener = webViewDownloadListener;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    public WebViewConfig setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Emits a JSON-shaped string of a subset of the fields, with string values wrapped in single
     * quotes. Bridges, parameters, cookies, observers, proxies, the tag and the cache settings are
     * left out.
     */
    @Override
    public String toString() {
        return "{" +
                "\"mBackgroundColor\":" + mBackgroundColor +
                ", \"mUrl\":'" + mUrl + '\'' +
                ", \"mTitle\":'" + mTitle + '\'' +
                ", \"mTimeoutEnable\":" + mTimeoutEnable +
                ", \"mTimeoutMillis\":" + mTimeoutMillis +
                ", \"mTimeoutUrl\":'" + mTimeoutUrl + '\'' +
                ", \"mContainerType\":" + mContainerType +
                ", \"mBackgroundColorEnabled\":" + mBackgroundColorEnabled +
                ", \"mScreenOrientation\":" + mScreenOrientation +
                ", \"mWebViewLayoutParams\":" + mWebViewLayoutParams +
                ", \"mWebViewRoundCorner\":" + mWebViewRoundCorner +
                ", \"mProgressBarVisible\":" + mProgressBarVisible +
                ", \"mVerticalScrollBarEnable\":" + mVerticalScrollBarEnable +
                ", \"mNotchStrategy\":" + mNotchStrategy +
                '}';
    }
}
