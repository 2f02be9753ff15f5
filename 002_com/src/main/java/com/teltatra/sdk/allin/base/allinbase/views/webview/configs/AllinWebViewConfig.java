/*
 * Holds the settings for a web view screen: title and URL, size and corner rounding, title bar and
 * progress bar visibility, orientation, JavaScript bridges with their parameters, cookies, timeout
 * handling and optional callbacks. The values are collected on the nested Builder and copied into
 * the config when build() runs. Most fields are final and only getters are exposed. The bridge
 * list, bridge parameter map and cookie map are passed by reference, so the config and its builder
 * share those collections.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.configs;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.views.webview.WebConstants;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AddAllinWebViewListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebActivityFinishListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebActivityOnActivityResultListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.InterceptBackPressedListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.InterceptBridgeFunNameListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.InterceptLoadingUrlListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.OnLoadUrlCompletedListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class AllinWebViewConfig implements Serializable {

    private final static String TAG = "WebViewConfig";
    private final boolean supportViewStyle;
    private final String titleStr;
    private final String url;
    private final boolean mFloatingTitleBarEnabled;
    private final boolean mFloatTitleCloseBtnEnabled;
    private final boolean mFloatTitleBackBtnEnabled;
    private final boolean mFixedTitleBarEnabled;
    private final boolean mFixedTitleCloseBtnEnabled;
    private final boolean mFixedLTitleBackBtnEnabled;
    private final boolean mHideProgressBar;
    private final boolean mActivityLandscape;

    private final List<BaseBridge> mBridgeList;
    private final Map<String, Map<String, Object>> mBridgeParameters;//桥 对应参数
    private final Map<String, String> mCookieMap;//需要设置到WebView的cookie
    private final InterceptBridgeFunNameListener mInterceptBridgeFunNameListener;
    private final InterceptLoadingUrlListener mInterceptLoadingUrlListener;
    private final InterceptBackPressedListener mInterceptBackPressedListener;
    private final AllinWebActivityOnActivityResultListener mAllinWebActivityOnActivityResultListener;
    private final AllinWebActivityFinishListener mAllinWebActivityFinishListener;
    private final AddAllinWebViewListener mAddAllinWebViewListener;
    private final OnLoadUrlCompletedListener mLoadUrlCompletedListener;
    private final long mTimeoutMillis;//超时时间
    private final String mTimeoutUrl;//超时的url
    private final boolean mTimeoutEnable;
    private final WebChromeClientProxy mWebChromeClientProxy;
    private final Object mTag;
    /**
     * Zero or negative values stay stored as they are; only the width and height getters turn them
     * into MATCH_PARENT.
     */
    private int mWebViewWidth;//webview宽度
    private int mWebViewHeight;//webview高度
    private int mWebViewRoundCorner;//webview圆角
    private boolean mHideFloatTitle;
    private boolean mHideFixedTitle;

    /**
     * Scalar values are copied, but the three collections are assigned by reference, not copied.
     * Calling addBridge or addCookie on the same builder after build() therefore also changes what
     * an already built config returns.
     */
    private AllinWebViewConfig(Builder builder) {
        this.supportViewStyle = builder.supportViewStyle;
        this.titleStr = builder.title;
        this.url = builder.url;
        this.mWebViewWidth = builder.webViewWidth;
        this.mWebViewHeight = builder.webViewHeight;
        this.mWebViewRoundCorner = builder.webViewRoundCorner;
        this.mFloatingTitleBarEnabled = builder.floatingTitleBarEnabled;
        this.mFloatTitleCloseBtnEnabled = builder.floatTitleCloseBtnEnabled;
        this.mFloatTitleBackBtnEnabled = builder.floatTitleBackBtnEnabled;
        this.mFixedTitleBarEnabled = builder.fixedTitleBarEnabled;
        this.mFixedTitleCloseBtnEnabled = builder.fixedTitleCloseBtnEnabled;
        this.mFixedLTitleBackBtnEnabled = builder.fixedTitleBackBtnEnabled;
        this.mHideProgressBar = builder.hideProgressBar;
        this.mHideFloatTitle = builder.hideFloatTitle;
        this.mHideFixedTitle = builder.hideFixedTitle;
        this.mActivityLandscape = builder.activityLandscape;
        //================IFrame 部分===============//
        this.mBridgeList = builder.bridgeList;
        this.mBridgeParameters = builder.bridgeParameters;
        this.mCookieMap = builder.cookieMap;
        this.mInterceptBridgeFunNameListener = builder.interceptBridgeFunNameListener;
        this.mInterceptLoadingUrlListener = builder.interceptLoadingUrlListener;
        this.mInterceptBackPressedListener = builder.interceptBackPressedListener;
        this.mAllinWebActivityOnActivityResultListener = builder.allinWebActivityOnActivityResultListener;
        this.mAllinWebActivityFinishListener = builder.allinWebActivityFinishListener;
        this.mAddAllinWebViewListener = builder.addAllinWebViewListener;
        this.mLoadUrlCompletedListener = builder.loadUrlCompletedListener;
        this.mTimeoutMillis = builder.timeoutMillis;
        this.mTimeoutUrl = builder.timeoutUrl;
        this.mTimeoutEnable = builder.isTimeoutEnable;
        this.mWebChromeClientProxy = builder.mWebChromeClientProxy;
        this.mTag = builder.tag;
    }

    public boolean getActivityLandscape() {
        return mActivityLandscape;
    }

    public AddAllinWebViewListener getAddAllinWebViewListener() {
        return mAddAllinWebViewListener;
    }

    public AllinWebActivityFinishListener getAllinWebActivityFinishListener() {
        return mAllinWebActivityFinishListener;
    }

    public AllinWebActivityOnActivityResultListener getAllinWebActivityOnActivityResultListener() {
        return mAllinWebActivityOnActivityResultListener;
    }

    /**
     * Never null through the builder, because it starts as an empty ArrayList; it is the live
     * shared list, in the order bridges were added.
     */
    public List<BaseBridge> getBridgeList() {
        return mBridgeList;
    }

    /**
     * Keyed by the bridge name passed to addBridgeParameters; each name maps to the last parameter
     * map given for it.
     */
    public Map<String, Map<String, Object>> getBridgeParameters() {
        return mBridgeParameters;
    }

    /**
     * Holds the merged result of every addCookie call, where a later value for the same key
     * replaces the earlier one.
     */
    public Map<String, String> getCookieMap() {
        return mCookieMap;
    }

    public InterceptBackPressedListener getInterceptBackPressedListener() {
        return mInterceptBackPressedListener;
    }

    public InterceptBridgeFunNameListener getInterceptBridgeFunNameListener() {
        return mInterceptBridgeFunNameListener;
    }

    public InterceptLoadingUrlListener getInterceptLoadingUrlListener() {
        return mInterceptLoadingUrlListener;
    }

    public OnLoadUrlCompletedListener getLoadUrlCompletedListener() {
        return mLoadUrlCompletedListener;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Defaults to 10000 ms unless the builder was given another value; no range is enforced, so
     * zero or negative values come through unchanged.
     */
    public long getTimeoutMillis() {
        return mTimeoutMillis;
    }

    /**
     * Never null or empty unless the WebConstants default is, because setTimeoutUrl ignores null
     * and empty input.
     */
    public String getTimeoutUrl() {
        return mTimeoutUrl;
    }

    /**
     * Null when setTitle was never called or was called with null.
     */
    public String getTitleStr() {
        return titleStr;
    }

    public String getUrl() {
        return url;
    }

    public WebChromeClientProxy getWebChromeClientProxy() {
        return mWebChromeClientProxy;
    }

    /**
     * A stored value of 0 or less means full size. For example, the unset default 0 returns
     * MATCH_PARENT and 600 returns 600. WRAP_CONTENT (-2) is also 0 or less, so it becomes
     * MATCH_PARENT here as well.
     */
    public int getWebViewHeight() {
        return mWebViewHeight <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : mWebViewHeight;
    }

    /**
     * Returned raw with no fallback; 0 when never set.
     */
    public int getWebViewRoundCorner() {
        return mWebViewRoundCorner;
    }

    /**
     * Uses the same rule as the height: setWebViewSize(0, 800) gives a MATCH_PARENT width and a
     * height of 800.
     */
    public int getWebViewWidth() {
        return mWebViewWidth <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : mWebViewWidth;
    }

    public boolean isFixedLTitleBackBtnEnabled() {
        return mFixedLTitleBackBtnEnabled;
    }

    public boolean isFixedTitleBarEnabled() {
        return mFixedTitleBarEnabled;
    }

    public boolean isFixedTitleCloseBtnEnabled() {
        return mFixedTitleCloseBtnEnabled;
    }

    public boolean isFloatTitleBackBtnEnabled() {
        return mFloatTitleBackBtnEnabled;
    }

    public boolean isFloatTitleCloseBtnEnabled() {
        return mFloatTitleCloseBtnEnabled;
    }

    public boolean isFloatingTitleBarEnabled() {
        return mFloatingTitleBarEnabled;
    }

    /**
     * Can only become true through the builder, because hideFixedTitle() has no argument and
     * nothing sets the flag back to false.
     */
    public boolean isHideFixedTitle() {
        return mHideFixedTitle;
    }

    public boolean isHideFloatTitle() {
        return mHideFloatTitle;
    }

    public boolean isHideProgressBar() {
        return mHideProgressBar;
    }

    public boolean isSupportViewStyle() {
        return supportViewStyle;
    }

    public boolean isTimeoutEnable() {
        return mTimeoutEnable;
    }

    /**
     * Starts with a fixed title bar that has a back button, no floating title bar, the view style
     * on, the landscape flag on, the timeout on at 10 s and empty bridge and cookie collections.
     * Every setter returns this so calls can be chained, and for single-value setters the last
     * call wins.
     */
    public static class Builder {


        /**
         * On unless setSupportViewStyle(false) is called.
         */
        private boolean supportViewStyle = true;
        private String title;
        private String url;
        /**
         * A width and height of 0 mean full size through the config getters.
         */
        private int webViewWidth;
        private int webViewHeight;
        private int webViewRoundCorner;
        private boolean floatingTitleBarEnabled = false;
        private boolean floatTitleCloseBtnEnabled = false;
        private boolean floatTitleBackBtnEnabled = false;
        /**
         * The fixed bar is on with its back button by default; its close button and every floating
         * bar option are off.
         */
        private boolean fixedTitleBarEnabled = true;
        private boolean fixedTitleCloseBtnEnabled = false;
        private boolean fixedTitleBackBtnEnabled = true;
        private boolean hideProgressBar = false;
        private boolean hideFloatTitle = false;
        private boolean hideFixedTitle = false;
        /**
         * Defaults to true, so callers must pass false explicitly to get the other orientation.
         */
        private boolean activityLandscape = true;


        //==================IFrame 部分==================//
        private final List<BaseBridge> bridgeList = new ArrayList<>();
        /**
         * These three collections are final and created once per builder, so each later build()
         * hands the same instances to every config it creates.
         */
        private final Map<String, String> cookieMap = new HashMap<>();
        private final Map<String, Map<String, Object>> bridgeParameters = new HashMap<>();
        private InterceptBridgeFunNameListener interceptBridgeFunNameListener;
        private InterceptLoadingUrlListener interceptLoadingUrlListener;
        private InterceptBackPressedListener interceptBackPressedListener;
        private AllinWebActivityOnActivityResultListener allinWebActivityOnActivityResultListener;
        private AllinWebActivityFinishListener allinWebActivityFinishListener;
        private AddAllinWebViewListener addAllinWebViewListener;
        private OnLoadUrlCompletedListener loadUrlCompletedListener;
        /**
         * The default timeout of 10000 ms applies whenever setTimeoutMillis is not called.
         */
        private long timeoutMillis = 10000L;
        private String timeoutUrl = WebConstants.URI_TIME_OUT_PAGE;
        private boolean isTimeoutEnable = true;
        private WebChromeClientProxy mWebChromeClientProxy;
        private Object tag;



        public Builder() {

        }

        /**
         * Appends without checking for duplicates, so adding the same bridge twice lists it twice.
         */
        public Builder addBridge(BaseBridge bridge) {
            this.bridgeList.add(bridge);
            return this;
        }

        /**
         * Replaces the whole parameter map for a name already present; maps are not merged per
         * entry.
         */
        public Builder addBridgeParameters(String bridgeName, Map<String, Object> parameters) {
            this.bridgeParameters.put(bridgeName, parameters);
            return this;
        }

        /**
         * Appends every element in the given order; a null list makes ArrayList.addAll throw
         * NullPointerException.
         */
        public Builder addBridges(List<BaseBridge> bridgeList) {
            this.bridgeList.addAll(bridgeList);
            return this;
        }

        //需要设置到WebView的cookie
        public Builder addCookie(Map<String, String> cookieMap) {
            // Merges into the existing cookies, where a repeated key takes the newer value; a null
            // map makes HashMap.putAll throw NullPointerException.
            this.cookieMap.putAll(cookieMap);
            return this;
        }

        /**
         * Each call returns a new config, but configs built from the same builder share its bridge
         * and cookie collections.
         */
        public AllinWebViewConfig build() {
            return new AllinWebViewConfig(this);
        }

        /**
         * Lets code read the tag before build(); it returns whatever setTag stored last, or null.
         */
        public Object getTag() {
            return tag;
        }

        //隐藏固定title部分
        public Builder hideFixedTitle() {
            // A one-way switch: once called, the built config reports the fixed title as hidden.
            this.hideFixedTitle = true;
            return this;
        }

        //隐藏floatTitle部分
        public Builder hideFloatTitle() {
            this.hideFloatTitle = true;
            return this;
        }

        /**
         * A one-way switch like the title hide calls; it has no argument to show the progress bar
         * again.
         */
        public Builder hideProgressBar() {
            this.hideProgressBar = true;
            return this;
        }

        /**
         * Overrides the default of true; the value is passed straight to getActivityLandscape.
         */
        public Builder setActivityLandscape(boolean activityLandscape) {
            this.activityLandscape = activityLandscape;
            return this;
        }

        /**
         * Each listener setter keeps a single reference, so a second call replaces the first
         * listener instead of adding one; null clears it.
         */
        public Builder setAddAllinWebViewListener(AddAllinWebViewListener listener) {
            this.addAllinWebViewListener = listener;
            return this;
        }

        public Builder setAllinWebActivityFinishListener(AllinWebActivityFinishListener listener) {
            this.allinWebActivityFinishListener = listener;
            return this;
        }

        public Builder setAllinWebActivityOnActivityResultListener(AllinWebActivityOnActivityResultListener listener) {
            this.allinWebActivityOnActivityResultListener = listener;
            return this;
        }

        /**
         * Only changes the fixed bar's back button; the bar itself is controlled separately by
         * setFixedTitleBarEnabled.
         */
        public Builder setFixedTitleBackBtnEnabled(boolean fixedTitleBackBtnEnabled) {
            this.fixedTitleBackBtnEnabled = fixedTitleBackBtnEnabled;
            return this;
        }

        public Builder setFixedTitleBarEnabled(boolean enabled) {
            this.fixedTitleBarEnabled = enabled;
            return this;
        }

        public Builder setFixedTitleCloseBtnEnabled(boolean fixedTitleCloseBtnEnabled) {
            this.fixedTitleCloseBtnEnabled = fixedTitleCloseBtnEnabled;
            return this;
        }

        /**
         * Floating bar button flags are stored on their own and do not turn on the floating bar,
         * which stays off unless setFloatingTitleBarEnabled(true) is called.
         */
        public Builder setFloatTitleBackBtnEnabled(boolean floatTitleBackBtnEnabled) {
            this.floatTitleBackBtnEnabled = floatTitleBackBtnEnabled;
            return this;
        }

        public Builder setFloatTitleCloseBtnEnabled(boolean floatTitleCloseBtnEnabled) {
            this.floatTitleCloseBtnEnabled = floatTitleCloseBtnEnabled;
            return this;
        }

        public Builder setFloatingTitleBarEnabled(boolean enabled) {
            this.floatingTitleBarEnabled = enabled;
            return this;
        }

        /**
         * Stored as given; the config only exposes the listener and does not call it itself.
         */
        public Builder setInterceptBackPressedListener(InterceptBackPressedListener interceptBackPressedListener) {
            this.interceptBackPressedListener = interceptBackPressedListener;
            return this;
        }

        public Builder setInterceptBridgeFunNameListener(InterceptBridgeFunNameListener interceptBridgeFunNameListener) {
            this.interceptBridgeFunNameListener = interceptBridgeFunNameListener;
            return this;
        }

        public Builder setInterceptLoadingUrlListener(InterceptLoadingUrlListener interceptLoadingUrlListener) {
            this.interceptLoadingUrlListener = interceptLoadingUrlListener;
            return this;
        }

        public Builder setLoadUrlCompletedListener(OnLoadUrlCompletedListener listener) {
            this.loadUrlCompletedListener = listener;
            return this;
        }

        //是否支持活动页面的样式
        public Builder setSupportViewStyle(boolean isSupport) {
            this.supportViewStyle = isSupport;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Turning the timeout off keeps the stored millis and URL; only isTimeoutEnable changes.
         */
        public Builder setTimeoutEnable(boolean timeoutEnable) {
            this.isTimeoutEnable = timeoutEnable;
            return this;
        }

        /**
         * Not validated, so any long, including 0 or negative, is stored.
         */
        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setTimeoutUrl(String timeoutUrl) {
            // Null or empty input keeps the current value. For example, setTimeoutUrl("") after
            // the default leaves the WebConstants URL in place, while a non-empty string replaces
            // it.
            if (!TextUtils.isEmpty(timeoutUrl)) {
                this.timeoutUrl = timeoutUrl;
            }
            return this;
        }

        /**
         * Accepts null without a check, unlike setTimeoutUrl.
         */
        public Builder setTitle(String titleStr) {
            this.title = titleStr;
            return this;
        }

        /**
         * Not validated or normalised; the string reaches getUrl exactly as given.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setWebChromeClientProxy(WebChromeClientProxy webChromeClientProxy) {
            mWebChromeClientProxy = webChromeClientProxy;
            return this;
        }

        /**
         * Stored without a range check and returned raw by the config.
         */
        public Builder setWebViewRoundCorner(int webViewRoundCorner) {
            this.webViewRoundCorner = webViewRoundCorner;
            return this;
        }

        /**
         * Width and height are always set together. Pass 0 or a negative number for an axis to
         * keep it at full size, since the config getters map those to MATCH_PARENT.
         */
        public Builder setWebViewSize(int webViewWidth, int webViewHeight) {
            this.webViewWidth = webViewWidth;
            this.webViewHeight = webViewHeight;
            return this;
        }
    }
}
