/*
 * Wraps two WebViews in one FrameLayout. The main WebView shows pages beneath a thin horizontal
 * progress bar. An overlay WebView starts hidden and shows a timeout page when a load runs too
 * long or hits certain network errors. Construction registers the view with AllinWebViewManager
 * under its tag, builds both WebViews, attaches the proxy clients, registers the default jsbridge
 * handlers and schedules a keyboard listener. loadUrl adds query parameters, writes cookies,
 * records the page origin and posts a delayed timeout task; progress reaching 100, onPageFinished
 * or an error path cancels that task. Navigations the page attempts are routed by scheme to
 * bridges, observers or listeners. After destroy, the proxy and observer-set fields are null, so
 * the add, remove and register methods that use them must not be called.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.SharedDataManager;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.WebViewDispatchRunnable;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.CloseWebViewBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.FinishBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.ForwardToSettingsBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.OpenBrowserBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.OpenOutsideBrowser;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.ReportActionBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.ScreenSafeAreaBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.SendDataToJSBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.SetScreenOrientationBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.ShowToastBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.ToggleCloseBtnBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.holders.AllinWebViewCacheHolder;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebChromeClientListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebRefreshTitleListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebReloadListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebShowTimeOutListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseButtonVisibilityListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebViewCloseContainerListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.InterceptBridgeFunNameListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.InterceptLoadingUrlListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.OnLoadUrlCompletedListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.BridgeObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.WebViewObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewDownloadListenerProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewObserverProxy;

import tasks.EvaluateJavascriptTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * AllinWebView的实现类
 */
public class AllinWebView extends FrameLayout {

    private static final String TAG = "AllinWebView";

    /**
     * Taken from AllinWebViewCacheHolder in addMainWebView; public methods check it for null
     * before use.
     */
    private WebView mMainWebView;

    /**
     * 进度条
     */
    private ProgressBar mProgressBar;

    /**
     * Set as the main WebView's client. initWebViewClient and addWebViewClient add further
     * WebViewClientProxy instances to it, and destroy clears it and sets it to null.
     */
    private WebViewClientProxy mWebViewClientProxy;

    /**
     * Set as the main WebView's chrome client after the built-in progress and title proxy is added
     * to it; destroy clears it and sets it to null.
     */
    private WebChromeClientProxy mWebChromeClientProxy;

    /**
     * Receives load-complete, title, timeout, reload, close, close-button and URL-intercept events
     * from this view; observers are added with addWebViewObserver.
     */
    private WebViewObserverProxy mWebViewObserverProxy;

    /**
     * Set as the main WebView's download listener in addMainWebView; setDownloadListener adds
     * listeners to it rather than replacing it.
     */
    private WebViewDownloadListenerProxy mDownloadListenerProxy;

    private AllinWebRefreshTitleListener mWebRefreshTitleListener;

    /**
     * Web页面加载完成监听
     */
    private OnLoadUrlCompletedListener mLoadUrlCompletedListener;

    /**
     * Close按钮显示状态变化监听
     */
    private AllinWebViewCloseButtonVisibilityListener mAllinWebViewCloseButtonVisibilityListener;

    /**
     * 当WebView被JSBridge调用关闭时，调用者监听此方法
     */
    private AllinWebViewCloseContainerListener mWebViewCloseContainerListener;

    /**
     * 当WebView重新加载时，可以增加相应的处理逻辑
     */
    private AllinWebReloadListener mAllinWebReloadListener;

    /**
     * 当WebView发生超时时，可以增加相应的处理逻辑
     */
    private AllinWebShowTimeOutListener mAllinWebShowTimeOutListener;
    /**
     * 当检测到WebView的WebChromeClient出现变化时
     * 增加相应的处理逻辑
     */
    private AllinWebChromeClientListener mWebChromeClientListener;
    /**
     * Receives the authority of every overridden URL that has both a scheme and an authority,
     * before any routing decision is made.
     */
    private InterceptBridgeFunNameListener mInterceptBridgeFunNameListener;
    /**
     * When set, its return value decides every non-http(s) URL not already consumed by a bridge,
     * jstogame or setTitle, so the observer proxy check and the final non-http block are skipped.
     */
    private InterceptLoadingUrlListener mInterceptLoadingUrlListener;
    /**
     * 自定义实现的bridge
     */
    private final Map<String, BaseBridge> mBridgeMap = new HashMap<>();
    /**
     * 通过loadUrl加载过的页面来源
     */
    private final Set<String> mLoadedOrigins = new HashSet<>();
    /**
     * 原生传入的cookies
     */
    private final Map<String, String> mUrlCookie = new HashMap<>();
    /**
     * 当前BridgeObserver
     */
    private Set<BridgeObserver> mBridgeObserverSet = new HashSet<>();
    /**
     * 在loadUrl时，开启一个超时监测，当此处为true时将会通过超时检测功能展示一个超时url
     */
    private boolean mTimeoutEnable = true;
    /**
     * 当开启超时检查时，只有在超过此时间时，才认为是当前web超时，默认是10S
     */
    private long mTimeoutMills = 10 * 1000;
    /**
     * 超时后需要在容器中加载的地址，默认为超时页面
     */
    private String mTimeoutPageUrl = WebConstants.URI_TIME_OUT_PAGE;
    /**
     * Once set by hideProgressBar() it never returns to false, so onProgressChanged stops
     * re-showing the bar while still updating its progress.
     */
    private boolean hideProgressBar = false;
    /**
     * Last keyboard state seen by the layout listener, so the WebView is resized and the page
     * notified only when the state flips.
     */
    private boolean isKeyboardVisible = false;
    /**
     * 超时时展示的WebView
     */
    private WebView mTimeoutWebView;

    /**
     * 调用超时检测的Handler
     */
    private Handler mHandler = new Handler();
    /**
     * Posted with the mTimeoutMills delay by loadUrl and reload. It is removed when progress
     * reaches 100, in onPageFinished, and before an error shows the overlay; if it fires, the
     * overlay is shown with code -8.
     */
    private Runnable mShowTimeoutPageRunnable = new Runnable() {
        @Override
        public void run() {
            // 超时展示一个超时页面
            showTimeoutWebView(-8, "Allin WebView 20s time out");
        }
    };
    /**
     * Kept so that installKeyboardListener can detach the previous listener and
     * removeKeyboardListener can detach it from the activity's decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * 当超时重新加载时，可以通过调用该方法来隐藏mTimeoutWebView
     */
    private Runnable mHideTimeoutWebViewRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 100 ms after reload. showTimeoutWebView removes any pending copy, so a new
            // timeout overlay is not hidden by an earlier reload.
            if (mTimeoutWebView != null) {
                mTimeoutWebView.setVisibility(GONE);
            }
        }
    };
    /**
     * 是否需要清理磁盘缓存，默认情况下需要
     */
    private boolean mClearDiskFiles = true;
    /**
     * View的唯一标识
     */
    private Object mTag;

    /**
     * Goes through the (Context, Object) constructor with a null tag, so the view is saved in
     * AllinWebViewManager under null.
     */
    public AllinWebView(Context context) {
        this(context, null);
    }

    /**
     * Delegates with defStyleAttr 0.
     */
    public AllinWebView(Context context, AttributeSet attrs, Object tag) {
        this(context, attrs, 0, tag);
    }

    /**
     * Every constructor ends here. The view is saved in the manager before initView builds its
     * WebViews, and destroy removes it under the same mTag.
     */
    public AllinWebView(Context context, AttributeSet attrs, int defStyleAttr, Object tag) {
        super(context, attrs, defStyleAttr);
        this.mTag = tag;
        AllinWebViewManager.getInstance().saveWebView(this.mTag, this);
        // mTag must be assigned first, since saveWebView reads it.
        initView(context);
    }

    /**
     * Attributes are null; only the tag is given.
     */
    public AllinWebView(Context context, Object tag) {
        this(context, null, tag);
    }

    /**
     * Builds a vertical LinearLayout with the progress bar on top and the main WebView below it,
     * adds it as a child, then wires downloads, the chrome client, the client and settings. The
     * proxies must already exist because they are handed to the WebView here, which is why
     * initView creates them first.
     */
    private void addMainWebView(Context context) {
        LinearLayout mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // The horizontal style makes setProgress draw as a line; its height comes from the
        // allin_teltatra_3px dimension resource, looked up by name.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(
                        ResUtil.getDimen(context, "allin_teltatra_3px")
                ));
        mProgressBar.setLayoutParams(params);
        // A 0 to 100 range matches the newProgress values that onProgressChanged passes to
        // setProgress.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        // 设置自定义样式
        Drawable drawable = context.getDrawable(
                ResUtil.getDrawable(context, "allin_teltatra_base_webview_progress_line")
        );
        mProgressBar.setProgressDrawable(drawable);

        // 将进度条添加到主布局
        mLinearLayout.addView(mProgressBar);

        // Taken from the cache holder rather than constructed here; destroy calls prepareWebView
        // on the same holder.
        mMainWebView = AllinWebViewCacheHolder.acquireWebViewInternal(context);
        // 设置视图填满父容器
        mMainWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMainWebView.setBackgroundColor(Color.TRANSPARENT);
        mMainWebView.setVerticalScrollBarEnabled(false);
        // These three named JavaScript interfaces are removed before any page is loaded; the
        // timeout WebView gets the same treatment.
        mMainWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mMainWebView.removeJavascriptInterface("accessibility");
        mMainWebView.removeJavascriptInterface("accessibilityTraversal");
        // 设置层类型为硬件加速
        mMainWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 将webview也添加到主布局
        mLinearLayout.addView(mMainWebView);
        // Added before addTimeoutWebView runs, so the timeout WebView, added later as the last
        // child, draws over this layout when visible.
        this.addView(mLinearLayout);
        // 支持下载
        mMainWebView.setDownloadListener(mDownloadListenerProxy);
        // 全局的Chrome适配
        initWebChromeClient();
        // 全局的Client适配
        initWebViewClient();
        initWebViewSettings(mMainWebView);
    }

    /**
     * 增加超时webview
     *
     * @param context
     */
    private void addTimeoutWebView(Context context) {
        // The overlay also comes from the cache holder. It starts GONE and sits directly in this
        // FrameLayout, filling it, so it covers the progress bar and page when shown.
        mTimeoutWebView = AllinWebViewCacheHolder.acquireWebViewInternal(context);
        // 设置视图填满父容器
        mTimeoutWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mTimeoutWebView.setBackgroundColor(Color.TRANSPARENT);
        mTimeoutWebView.setVerticalScrollBarEnabled(false);
        mTimeoutWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mTimeoutWebView.removeJavascriptInterface("accessibility");
        mTimeoutWebView.removeJavascriptInterface("accessibilityTraversal");
        // 设置层类型为硬件加速
        mTimeoutWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mTimeoutWebView.setVisibility(GONE);
        this.addView(mTimeoutWebView);
        mTimeoutWebView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 获取请求的 URI
                Uri uri = request.getUrl();
                String scheme = uri.getScheme();
                String funName = uri.getAuthority();
                // reload hides the overlay after 100 ms and restarts the timer, and closeContainer
                // notifies the close listener and observers. Returning true keeps the WebView from
                // navigating to the bridge URL.
                if ("jsbridge".equals(scheme) && "reload".equals(funName)) {
                    reload();
                    return true;
                } else if ("jsbridge".equals(scheme) && "closeWebView".equals(funName)) {
                    closeContainer();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String funName = uri.getAuthority();
                if ("jsbridge".equals(scheme) && "reload".equals(funName)) {
                    reload();
                    return true;
                } else if ("jsbridge".equals(scheme) && "closeWebView".equals(funName)) {
                    closeContainer();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The timeout page gets the same settings as the main page, including JavaScript, which
        // its jsbridge links rely on.
        initWebViewSettings(mTimeoutWebView);
    }

    /**
     * laneId is added only when the stored allin_sdk_env is exactly staging or prt. For env prt
     * and a stored lane value L, urlWithQueryParams is called with key laneId and value L. Any
     * other env returns the URL unchanged.
     */
    private String appendLaneId(String url) {
        String env = SharedDataManager.getInstance().getData("allin_sdk_env", "");
        if ("staging".equals(env) || "prt".equals(env)) {
            String laneId = MMKVUtils.getString("allin_sdk_game_config", "allin_sdk_lane_id", "");
            url = WebConstants.urlWithQueryParams(url, "laneId", laneId);
        }
        return url;
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * True only when the main WebView's current URL shares an origin with some URL passed through
     * loadUrl. mLoadedOrigins only ever grows, so every earlier origin stays accepted for jsbridge
     * dispatch.
     */
    private boolean isLoadedOrigin() {
        String current = mMainWebView == null ? null : mMainWebView.getUrl();
        return current != null && mLoadedOrigins.contains(originOf(current));
    }

    /**
     * Static entry point to the private installKeyboardListener for code outside this class.
     */
    public static void attachKeyboardListener(AllinWebView webView, View rootView) {
        webView.installKeyboardListener(rootView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        // The root fills its parent. The steps below run in order: the default cookie goes into
        // mUrlCookie, then the four proxies are created before addMainWebView hands them to the
        // WebView.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 全局增加Cookie，这样各处加载Url将会自动带上这个Cookie
        mUrlCookie.put("sparknexaGameBridge", "true");

        // 全局的代理或者事件监听等初始化
        mWebViewClientProxy = new WebViewClientProxy();
        mWebChromeClientProxy = new WebChromeClientProxy();
        mWebViewObserverProxy = new WebViewObserverProxy();
        mDownloadListenerProxy = new WebViewDownloadListenerProxy();
        // The main layout is added before the timeout WebView so that the overlay stacks on top of
        // it.
        addMainWebView(context);
        addTimeoutWebView(context);
        //开发调试工具
        if (Log.isLoggable(Flog.globalTag, Log.DEBUG)) {
            // Remote WebView debugging is switched on process-wide, and only when Flog.globalTag
            // is loggable at DEBUG.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Default bridges are registered here, so bridges registered later through registerBridge
        // with the same name replace them.
        registerDefaultBridge();
        addKeyboardListener(context);
    }

    /**
     * Adds one built-in proxy for progress and title, then sets mWebChromeClientProxy as the main
     * WebView's chrome client.
     */
    private void initWebChromeClient() {
        // 全局装饰类，可以对WebChromeClient进行修饰，常用的修饰是设置进度条变化，加载结束等等
        mWebChromeClientProxy.add(new WebChromeClientProxy() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                Flog.d(TAG, "onProgressChanged:" + newProgress + ", url: " + webView.getUrl());
                // Progress handling needs the bar, so it is skipped if the bar is null. The chrome
                // listener below still gets every value, 100 included.
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // At 100 the load counts as complete: the pending timeout task is removed, the
                    // bar hides, and the completion listener and observers are told.
                    if (newProgress >= 100) {
                        mHandler.removeCallbacks(mShowTimeoutPageRunnable);
                        mProgressBar.setVisibility(GONE);
                        if (mLoadUrlCompletedListener != null) {
                            mLoadUrlCompletedListener.completed(AllinWebView.this);
                        }
                        mWebViewObserverProxy.onLoadCompleted(AllinWebView.this);
                    } else if (!hideProgressBar && mProgressBar.getVisibility() != VISIBLE) {
                        // Below 100 the bar is shown again unless hideProgressBar() was called, so
                        // a bar hidden at the end of one load reappears on the next.
                        mProgressBar.setVisibility(VISIBLE);
                    }
                }
                if (mWebChromeClientListener != null) {
                    mWebChromeClientListener.onProgressChanged(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Flog.d(TAG, "onReceivedTitle:" + title);
                // Titles are passed on only when non-empty and under 15 characters; a 14-character
                // title goes through, a 15-character one is dropped.
                if (!TextUtils.isEmpty(title) && title.length() < 15) {
                    if (mWebChromeClientListener != null) {
                        mWebChromeClientListener.onReceivedTitle(title);
                    }
                }
            }
        });
        mMainWebView.setWebChromeClient(mWebChromeClientProxy);
    }

    /**
     * Adds one built-in proxy that handles errors, page finish and URL routing, then sets
     * mWebViewClientProxy as the main WebView's client.
     */
    private void initWebViewClient() {
        // 全局装饰类，可以用于修饰WebViewClient，这样的话就可以增加很多event监听
        mWebViewClientProxy.add(new WebViewClientProxy() {

            // Only codes -2, -6, -8 and -5 switch to the timeout page; any other code leaves the
            // page alone, and the delayed timeout task keeps running. The pending task is removed
            // first so the overlay is not triggered twice, and showing is posted to mHandler
            // instead of running inside the callback.
            private void handleOnReceivedError(int errorCode, String desc) {
                // 仅针对部分网络错误展示超时页面
                if (errorCode == -2
                        || errorCode == -6
                        || errorCode == -8
                        || errorCode == -5) {
                    try {
                        Flog.d(TAG, "handleOnReceivedError, removeCallbacks mShowTimeoutPageRunnable");
                        mHandler.removeCallbacks(mShowTimeoutPageRunnable);
                        // mHandler was created with new Handler() in the field initializer, so
                        // this runs on the looper of the thread that built the view.
                        mHandler.post(() -> loadTimeoutPage(errorCode, desc));
                    } catch (Exception e) {
                        Flog.e(TAG, "handleOnReceivedError: " + e.getMessage());
                    }
                }
            }

            private void loadTimeoutPage(int errorCode, String desc) {
                Flog.d(TAG, "handleOnReceivedError, loadTimeoutPage");
                showTimeoutWebView(errorCode, desc);
            }

            // Routing order: a URL with no scheme or authority goes to the WebView. Otherwise the
            // funName listener and every bridge observer are told. http and https are loaded by
            // the WebView. jsbridge runs a registered bridge for a loaded origin, and jstogame
            // goes to observers. setTitle with a name updates the title. Then the intercept
            // listener decides, then the observer proxy. Any non-http URL still left is swallowed.
            private boolean handleOverrideUrlLoading(Uri uri) {
                Flog.d(TAG, "loadUrl, view.isHardwareAccelerated = "  + isHardwareAccelerated());
                String urlString = uri.toString();
                Flog.d(TAG, "shouldOverrideUrlLoading->uri=" + urlString);
                String scheme = uri.getScheme();
                String funName = uri.getAuthority();
                // For example, about:blank has no authority, so it returns false here and the
                // WebView loads it.
                if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(funName)) {
                    return false;
                }
                Flog.d(TAG, "shouldOverrideUrlLoading->schema=" + scheme + ", funName=" + funName);
                // 拦截后通知回去
                if (mInterceptBridgeFunNameListener != null) {
                    mInterceptBridgeFunNameListener.funName(funName);
                }
                //通知所有的Observer
                for (BridgeObserver observer : mBridgeObserverSet) {
                    if (observer != null) {
                        observer.onJsBridgeCalled(scheme, funName);
                    }
                }
                // http(s)交由WebView处理
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    if ("jsbridge".equals(scheme)) {
                        //default bridge 处理
                        BaseBridge baseBridge = mBridgeMap.get(funName);
                        // An unknown bridge name, or a call from a page whose origin never went
                        // through loadUrl, is not executed. It falls through to the checks below,
                        // which end in the intercept listener, the observer proxy or the final
                        // non-http return of true.
                        if (baseBridge != null && isLoadedOrigin()) {
                            Flog.d(TAG, "shouldOverrideUrlLoading->executeIFrameJS" + " uri=" + uri);
                            baseBridge.executeIFrameJS(AllinWebView.this, uri);
                            return true;
                        }
                    } else if ("jstogame".equalsIgnoreCase(scheme)) {
                        String callbackName = "";
                        JSONObject jsonObject = new JSONObject();
                        for (String key : uri.getQueryParameterNames()) {
                            try {
                                if (key.equalsIgnoreCase("callback")) {
                                    callbackName = uri.getQueryParameter(key);
                                } else {
                                    jsonObject.put(key, uri.getQueryParameter(key));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        Flog.d(TAG, "shouldOverrideUrlLoading->onJsToGameCalled, callbackName: " + callbackName + ", params: " + jsonObject);
                        for (BridgeObserver observer : mBridgeObserverSet) {
                            Flog.d(TAG, "shouldOverrideUrlLoading->onJsToGameCalled, bridgeObserver: " + observer);
                            if (observer != null) {
                                observer.onJsToGameCalled(AllinWebView.this, funName, callbackName, jsonObject);
                            }
                        }
                        return true;
                    }
                    // A prefix match on the whole URL. A setTitle URL with an empty or missing
                    // name is not consumed and falls through to the listeners below.
                    if (uri.toString().startsWith("com.kwai.game.sdk://setTitle")) {
                        String title = uri.getQueryParameter("name");
                        Flog.e(TAG, "refresh title =" + title);
                        if (!TextUtils.isEmpty(title)) {
                            if (mWebRefreshTitleListener != null) {
                                mWebRefreshTitleListener.refresh(title);
                            }
                            mWebViewObserverProxy.onRefreshTitle(title);
                            return true;
                        }
                    }
                    // 这里的状态下可以拦截处理URL加载
                    if (mInterceptLoadingUrlListener != null) {
                        // The listener's answer is returned as is, so the observer proxy and the
                        // non-http fallback below are not consulted.
                        return mInterceptLoadingUrlListener.load(AllinWebView.this, urlString);
                    }
                    // Observers get a chance only when no InterceptLoadingUrlListener is set.
                    if (mWebViewObserverProxy.onInterceptUrlLoading(AllinWebView.this, urlString)) {
                        return true;
                    }
                    // Only non-http(s) schemes reach this point, because http and https skipped
                    // the whole block. A tel: URL, for instance, returns true here, so the WebView
                    // does not try to load it.
                    if (!urlString.startsWith("http") && !urlString.startsWith("https")) {
                        // 非http(s)的链接不交给WebView加载
                        return true;
                    }
                }
                // http and https URLs, and anything the checks above did not consume, are loaded
                // normally by the WebView.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Flog.d(TAG, "onPageStarted->url=" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Flog.d(TAG, "onPageFinished, removeCallbacks mShowTimeoutPageRunnable");
                // A finished page removes the pending timeout task, even when progress never
                // reported 100.
                mHandler.removeCallbacks(mShowTimeoutPageRunnable);
                Flog.d(TAG, "onPageFinished->url=" + url);
            }

            /**
             * Android 6.0以下通过旧的回调接口获取错误
             * @param view The WebView that is initiating the callback.
             * @param errorCode The error code corresponding to an ERROR_* value.
             * @param description A String describing the error.
             * @param failingUrl The url that failed to load.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The legacy callback acts only below API 23; newer platforms use the
                // request-based overload, so each error is handled once.
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Android 6.0(API 23) 版本之前采用这里进行错误处理
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Flog.d(TAG, "lower" + " onReceivedError->error.errorCode: " + errorCode + ", error.desc: " + description);
                    Flog.d(TAG, "lower" + " onReceivedError->uri=" + failingUrl);
                    handleOnReceivedError(errorCode, description);
                }
            }

            /**
             * Android 6.0以上通过新的回调接口获取错误
             * 在Android 6.0及以上通过判断错误的请求发生在 main frame 上才进行错误处理
             * @param view
             * @param request
             * @param error
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Android 6.0以上错误处理逻辑
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int errorCode = error.getErrorCode();
                    CharSequence charSequence = error.getDescription();
                    String desc = (String) charSequence;
                    Flog.d(TAG, "higher" + " onReceivedError->error.errorCode: " + errorCode + ", error.desc: " + desc);
                    Flog.d(TAG, "higher" + " onReceivedError->uri=" + request.getUrl());
                    // 只有请求主页面时出错才进行错误处理
                    if (request.isForMainFrame()) {
                        handleOnReceivedError(errorCode, desc);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Flog.d(TAG, "onReceivedSslError->error=" + error.toString());
            }

            /**
             * Android 7.0以下通过旧版回调执行URL拦截
             * @param view The WebView that is initiating the callback.
             * @param url The URL to be loaded.
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads send the URL through the same routing in
                // handleOverrideUrlLoading.
                return handleOverrideUrlLoading(Uri.parse(url));
            }

            /**
             * Android 7.0以上通过新版回调执行URL拦截
             * @param view The WebView that is initiating the callback.
             * @param request
             * @return
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return handleOverrideUrlLoading(uri);
            }
        });
        // The client is set only after the built-in proxy has been added, so every callback
        // reaches it.
        mMainWebView.setWebViewClient(mWebViewClientProxy);
    }

    /**
     * Applied to both the main and the timeout WebView. setCacheMode, setCacheEnable and
     * setDefaultText later change only the main WebView, so the timeout WebView keeps these
     * values.
     */
    @SuppressWarnings({"deprecation", "NewApi"})
    private void initWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 设置双击放大缩该页面，需要配合useWideViewPort和loadWithOverviewMode一起使用，作用是等比例缩放
        settings.setUseWideViewPort(true);
        // 作用和setUserWideViewPort一致，是为了适配屏幕的大小
        settings.setLoadWithOverviewMode(true);
        // 缩放操作
        settings.setSupportZoom(true);
        // 控制缩放按钮
        settings.setBuiltInZoomControls(false);
        // 不显示缩放按钮
        settings.setDisplayZoomControls(false);
        // 设置webview的字符编码
        settings.setDefaultTextEncodingName("UTF-8");
        // 设置是否支持js 自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 设置缓存模式，不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置是否允许加载本地文件
        settings.setAllowFileAccess(true);
        // 设置是否启用HTML5本地存储
        settings.setDomStorageEnabled(true);
        // 设置是否启用AppCache
        settings.setAppCacheEnabled(true);
        // The AppCache path is the application's cache directory, the same for every instance.
        settings.setAppCachePath(getContext().getApplicationContext().getCacheDir().getAbsolutePath());
        // 支持混合协议
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    private void installKeyboardListener(View rootView) {
        // Any earlier listener is removed from this rootView before the new one is added, so
        // repeated calls with the same root leave one listener.
        if (mOnGlobalLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getHeight();
                // The keyboard counts as visible when the part of the root below the visible frame
                // is more than a quarter of the root height. With a 2000 px root and a frame
                // bottom of 1200, keypadHeight is 800, which exceeds 500, so it is visible.
                int keypadHeight = screenHeight - r.bottom;
                boolean visibility = keypadHeight > screenHeight * 0.25;

                if (visibility != isKeyboardVisible) {
                    isKeyboardVisible = visibility;
                    ViewGroup.LayoutParams params = mMainWebView.getLayoutParams();
                    // While the keyboard is open the main WebView's height becomes the visible
                    // frame bottom, 1200 in the example; on close it goes back to -1,
                    // MATCH_PARENT.
                    params.height = isKeyboardVisible ? r.bottom : -1;
                    mMainWebView.setLayoutParams(params);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("visibility", visibility);
                    } catch (Exception e) {
                        Flog.e(TAG, "setKeyboardListener", e);
                    }
                    // The page is notified through evaluateJavascript with funName
                    // keyboardVisibility and data {"visibility":true} or {"visibility":false},
                    // with no result callback.
                    evaluateJavascript("keyboardVisibility", data, null);
                }
            }
        };
        // 注册监听器
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Builds javascript:funName(json), or javascript:funName() when data is null. For funName
     * onShow and data {"a":1}, it evaluates javascript:onShow({"a":1}). With no WebView, the
     * callback, if any, gets a failure message instead.
     */
    private static void evaluateJavascriptOnWebView(WebView webView, JSONObject data, String funName, ValueCallback<String> callback) {
        if (webView != null) {
            webView.evaluateJavascript("javascript:" + funName + "(" + (data == null ? "" : data.toString()) + ")", callback);
        } else if (callback != null) {
            callback.onReceiveValue("failed, webview is null");
        }
    }

    /**
     * 该方法主要为了平台通知执行平台预定义JS使用，如果有其它JS需要执行的话就不适用了
     *
     * @param target   目标WebView
     * @param data     通知的Data，如果为空那么执行funName()
     * @param funName  如果data不为空，那么执行funName(data)
     * @param callback 结果返回
     */
    public static void executeJavascript(WebView target, JSONObject data, String funName, ValueCallback<String> callback) {
        // Public static entry point for platform-defined functions; it runs on the caller's
        // thread, unlike evaluateJavascript.
        evaluateJavascriptOnWebView(target, data, funName, callback);
    }

    private void registerDefaultBridge() {
        // The HTTP proxy's default headers are copied, and host, role-id and server-id are added
        // from SharedDataManager. These values are read once, when the view is constructed.
        Map<String, Object> defaultHeaders = new HashMap<>(
                KwaiHttp.ins().getKwaiHttpConfig().getKwaiHttpProxy().getDefaultHeaders());
        defaultHeaders.put("host", SharedDataManager.getInstance().getData("allin_sdk_host"));
        defaultHeaders.put("role-id", SharedDataManager.getInstance().getData("roleId"));
        defaultHeaders.put("server-id", SharedDataManager.getInstance().getData("serverId"));
        // getDefaultHeaders and getBaseInfo receive the same map object.
        registerBridge(new SendDataToJSBridge("getDefaultHeaders", defaultHeaders));
        registerBridge(new SendDataToJSBridge("getBaseInfo", defaultHeaders));
        registerBridge(new CloseWebViewBridge());
        registerBridge(new ForwardToSettingsBridge());
        registerBridge(new ShowToastBridge());
        registerBridge(new FinishBridge());
        registerBridge(new OpenBrowserBridge());
        registerBridge(new OpenOutsideBrowser());
        registerBridge(new ReportActionBridge());
        registerBridge(new ToggleCloseBtnBridge());
        registerBridge(new ScreenSafeAreaBridge());
        registerBridge(new SetScreenOrientationBridge());
    }

    private void removeKeyboardListener(Context context) {
        // Detaches only when this view's context is an Activity, whose decor view is used.
        if (!(context instanceof Activity)) {
            return;
        }
        if (mOnGlobalLayoutListener != null) {
            ((Activity) context).getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    private void showTimeoutWebView(int errorCode, String errorMsg) {
        Flog.d(TAG, "showTimeoutWebView errorCode = " + errorCode + ", errorMsg = " + errorMsg);
        // With setTimeoutEnable(false) nothing happens, apart from the log line.
        if (mTimeoutEnable) {
            // 超时时先停止正在加载的主页面
            if (mMainWebView != null) {
                mMainWebView.stopLoading();
            }
            // The timeout page loads only while the overlay has no URL yet. Later timeouts reuse
            // the loaded page, so a URL set by setTimeoutUrl after the first load is never loaded.
            if (TextUtils.isEmpty(mTimeoutWebView.getUrl())) {
                String urlWithParams = WebConstants.urlWithQueryParams(mTimeoutPageUrl);
                Flog.d(TAG, "showTimeoutWebView, url = " + urlWithParams);
                mTimeoutWebView.loadUrl(urlWithParams);
            }
            // A hide still pending from a recent reload is removed, so the overlay shown here
            // stays visible.
            mHandler.removeCallbacks(mHideTimeoutWebViewRunnable);
            if (mTimeoutWebView != null) {
                mTimeoutWebView.setVisibility(VISIBLE);
            }
            // 将title也置空
            if (mWebRefreshTitleListener != null) {
                // The title is cleared for the listener and for observers, then the timeout
                // listener and observers get the error code and message.
                mWebRefreshTitleListener.refresh("");
            }
            mWebViewObserverProxy.onRefreshTitle("");
            // 通知到具体的容器
            if (mAllinWebShowTimeOutListener != null) {
                mAllinWebShowTimeOutListener.showTimeOutWebView(errorCode, errorMsg);
            }
            mWebViewObserverProxy.onTimeout(errorCode, errorMsg);
        } else {
            Flog.d(TAG, "do nothing, mTimeoutEnable: " + mTimeoutEnable);
        }
    }

    @SuppressWarnings("deprecation")
    private void syncCookie(String url) {
        // Removes every existing cookie, session and persistent, for all sites. It then writes
        // each mUrlCookie entry for this URL, and again for the host's last two labels with a
        // leading dot.
        try {
            if (TextUtils.isEmpty(url)) return;
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            for (String key : mUrlCookie.keySet()) {
                cookieManager.setCookie(url, key + "=" + mUrlCookie.get(key));
            }
            try {
                Uri uri = Uri.parse(url);
                if (uri != null && uri.getHost() != null) {
                    String host = uri.getHost();
                    // For host m.game.example.com, the inner substring gives m.game.example, its
                    // last dot is at index 6, and hostSuffix is .example.com. A host with fewer
                    // than two dots throws here; the inner catch logs it, and the per-URL cookies
                    // above are still flushed.
                    String hostSuffix = host.substring(host.substring(0, host.lastIndexOf(".")).lastIndexOf("."));
                    Flog.d(TAG, "host = " + host + ", hostSuffix = " + hostSuffix);
                    for (String key : mUrlCookie.keySet()) {
                        cookieManager.setCookie(hostSuffix, key + "=" + mUrlCookie.get(key));
                    }
                }
            } catch (Throwable e) {
                Flog.d(TAG, "syncCookie set host suffix e: " + e);
            }
            // The cookies are written to storage before loadUrl starts the request.
            cookieManager.flush();
            Flog.d(TAG, "syncCookie=" + cookieManager.getCookie(url));
        } catch (Exception e) {
            Flog.d(TAG, "syncCookie exception e: " + e.getMessage());
        }
    }

    public void addBridgeParameters(String bridgeName, Map<String, Object> parameterMap) {
        // An empty name, a null map or a name with no registered bridge are ignored without
        // notice, so the bridge must be registered first.
        if (TextUtils.isEmpty(bridgeName) || parameterMap == null) {
            return;
        }
        BaseBridge baseBridge = mBridgeMap.get(bridgeName);
        if (baseBridge == null) {
            return;
        }
        baseBridge.addCustomParameters(parameterMap);
    }

    public void addCookie(Map<String, String> cookies) {
        // Merged into mUrlCookie, replacing entries with the same key. The cookies take effect at
        // the next loadUrl, when syncCookie runs.
        if (cookies == null || cookies.isEmpty()) return;
        mUrlCookie.putAll(cookies);
    }

    public void addKeyboardListener(Context context) {
        Activity activity = null;
        // The given Activity is used when there is one; otherwise the main activity from
        // ActivityLifeCycleManager is used.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityLifeCycleManager.ins().getMainActivity();
        }
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.e(TAG, "addKeyboardListener activity is null");
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        if (mMainWebView == null) {
            return;
        }
        // Posted on the main WebView, so the work runs later on the UI thread with this view and
        // the decor view.
        mMainWebView.post(new WebViewDispatchRunnable(this, rootView, 1));
    }

    public void addWebChromeClient(WebChromeClientProxy callback) {
        mWebChromeClientProxy.add(callback);
    }

    public void addWebViewClient(WebViewClientProxy callback) {
        mWebViewClientProxy.add(callback);
    }

    public void addWebViewObserver(WebViewObserver observer) {
        mWebViewObserverProxy.add(observer);
    }

    public boolean canGoBack() {
        if (mMainWebView == null) {
            return false;
        }
        return mMainWebView.canGoBack();
    }

    public boolean canGoForward() {
        if (mMainWebView == null) {
            return false;
        }
        return mMainWebView.canGoForward();
    }

    /**
     * 关闭容器页面
     */
    public void closeContainer() {
        // Both the single close listener and every observer are told; this view itself stays in
        // place.
        if (mWebViewCloseContainerListener != null) {
            mWebViewCloseContainerListener.close();
        }
        mWebViewObserverProxy.onCloseContainer();
    }

    public void destroy() {
        // The main WebView's clients are removed before it is blanked, paused, stripped of
        // JavaScript and history, and destroyed.
        if (mMainWebView != null) {
            removeView(mMainWebView);
            mMainWebView.setWebChromeClient(null);
            mMainWebView.setWebViewClient(null);
            mMainWebView.loadUrl("about:blank");
            mMainWebView.onPause();
            mMainWebView.removeAllViews();
            mMainWebView.destroyDrawingCache();
            mMainWebView.stopLoading();
            mMainWebView.getSettings().setJavaScriptEnabled(false);
            mMainWebView.clearHistory();
            // Disk cache files are cleared as well, unless setClearDiskFiles(false) was called.
            mMainWebView.clearCache(mClearDiskFiles);
            mMainWebView.destroy();
        }
        removeKeyboardListener(getContext());
        // Every pending handler task is removed, including the timeout and hide tasks, so none of
        // them runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        AllinWebViewCacheHolder.prepareWebView();
        AllinWebViewManager.getInstance().removeWebView(mTag);
        // From here on, getBridgeObserverSet returns null and the proxy fields are null.
        if (mBridgeObserverSet != null) {
            mBridgeObserverSet.clear();
            mBridgeObserverSet = null;
        }
        if (mWebViewClientProxy != null) {
            mWebViewClientProxy.clear();
            mWebViewClientProxy = null;
        }
        if (mWebChromeClientProxy != null) {
            mWebChromeClientProxy.clear();
            mWebChromeClientProxy = null;
        }
        if (mDownloadListenerProxy != null) {
            mDownloadListenerProxy.clear();
            mDownloadListenerProxy = null;
        }
    }

    /**
     * The WebView is read on the calling thread; the JavaScript runs on the UI thread through
     * ThreadUtil.
     */
    public void evaluateJavascript(String funName, JSONObject data, ValueCallback<String> callback) {
        WebView webView = getWebView();
        ThreadUtil.executeUI(new EvaluateJavascriptTask(webView, data, funName, callback));
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect which observers see
     * bridge calls; it is null after destroy.
     */
    public Set<BridgeObserver> getBridgeObserverSet() {
        return mBridgeObserverSet;
    }

    @Override
    public Object getTag() {
        // Returns the constructor tag, not the View tag, so values stored with setTag are not
        // returned here.
        return mTag;
    }

    public WebView getWebView() {
        return mMainWebView;
    }

    public void goBack() {
        if (mMainWebView == null) {
            return;
        }
        mMainWebView.goBack();
        // The overlay is hidden so the page navigated back to is visible.
        if (mTimeoutWebView.getVisibility() != GONE) {
            mTimeoutWebView.setVisibility(GONE);
        }
    }

    public void goForward() {
        if (mMainWebView == null) {
            return;
        }
        mMainWebView.goForward();
        if (mTimeoutWebView.getVisibility() != GONE) {
            mTimeoutWebView.setVisibility(GONE);
        }
    }

    /**
     * Returns true only when there was history to go back to; on false the caller handles the back
     * action itself.
     */
    public boolean handleGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void hideProgressBar() {
        // The flag persists, so the bar stays hidden for all later loads.
        hideProgressBar = true;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(GONE);
        }
    }

    public boolean isTimeout() {
        // True while the timeout overlay is visible, including during the 100 ms after reload
        // before it hides.
        return mTimeoutWebView != null && mTimeoutWebView.getVisibility() == VISIBLE;
    }

    /**
     * 此loadUrl的url默认追加一些公共的参数
     *
     * @param url 当前要加载的URl
     */
    public void loadUrl(String url) {
        // Always adds the common query parameters.
        loadUrl(url, true);
    }

    /**
     * @param url                    当前要加载的URl
     * @param appendCommonParameters 是否追加公共参数
     */
    public void loadUrl(String url, boolean appendCommonParameters) {
        if (mMainWebView == null) {
            return;
        }
        // Order: common parameters are added, cookies are written for that URL, then laneId is
        // added. The cookie URL therefore lacks laneId but has the same origin.
        if (appendCommonParameters) {
            url = WebConstants.urlWithQueryParams(url);
        }
        syncCookie(url);
        url = appendLaneId(url);
        // Recording the origin is what lets pages from it call jsbridge handlers.
        if (url != null) {
            mLoadedOrigins.add(originOf(url));
        }
        mMainWebView.loadUrl(url);
        Flog.d(TAG, "loadUrl, postDelayed mShowTimeoutPageRunnable");
        // Each call posts another timeout task without removing earlier ones; removeCallbacks on
        // completion removes all pending copies at once.
        mHandler.postDelayed(mShowTimeoutPageRunnable, mTimeoutMills);
        Flog.d(TAG, "loadUrl, view.isHardwareAccelerated = " + isHardwareAccelerated());
    }

    public void registerBridge(BaseBridge baseBridge) {
        if (baseBridge == null) {
            return;
        }
        // Keyed by getBridgeName, so a second bridge with the same name replaces the first.
        mBridgeMap.put(baseBridge.getBridgeName(), baseBridge);
    }

    public void registerBridgeObserver(BridgeObserver bridgeObserver) {
        if (bridgeObserver != null) {
            mBridgeObserverSet.add(bridgeObserver);
        }
    }

    public void registerBridgeObserver(Set<BridgeObserver> bridgeObserverSet) {
        Flog.v(TAG, "registerBridgeObserver ");
        if (bridgeObserverSet != null) {
            // Null entries in the given set are added too; routing skips them.
            mBridgeObserverSet.addAll(bridgeObserverSet);
        }
    }

    /**
     * An empty or null list is ignored, and null items are skipped.
     */
    public void registerBridges(List<BaseBridge> bridges) {
        if (bridges == null || bridges.isEmpty()) {
            return;
        }
        for (BaseBridge baseBridge : bridges) {
            if (baseBridge != null) {
                registerBridge(baseBridge);
            }
        }
    }

    public void reload() {
        if (mMainWebView == null) {
            return;
        }
        // Returns without action if either WebView is missing.
        if (mTimeoutWebView == null) {
            return;
        }
        mMainWebView.reload();
        // 通知到外面，外面可以在此基础上进行些定制
        if (mAllinWebReloadListener != null) {
            mAllinWebReloadListener.webViewReloadListener();
        }
        mWebViewObserverProxy.onReload();
        // 延迟100ms隐藏超时页面
        mHandler.postDelayed(mHideTimeoutWebViewRunnable, 100);
        // 重新开启超时检测
        Flog.d(TAG, "reload, postDelayed mShowTimeoutPageRunnable");
        // The timer restarts with the current mTimeoutMills, so a reload that never completes
        // shows the overlay again.
        mHandler.postDelayed(mShowTimeoutPageRunnable, mTimeoutMills);
    }

    public void removeWebChromeClient(WebChromeClientProxy callback) {
        mWebChromeClientProxy.remove(callback);
    }

    public void removeWebViewClient(WebViewClientProxy callback) {
        mWebViewClientProxy.remove(callback);
    }

    public void removeWebViewObserver(WebViewObserver observer) {
        mWebViewObserverProxy.remove(observer);
    }

    public void setAllinWebChromeClientListener(AllinWebChromeClientListener listener) {
        mWebChromeClientListener = listener;
    }

    public void setAllinWebReloadListener(AllinWebReloadListener listener) {
        mAllinWebReloadListener = listener;
    }

    public void setAllinWebShowTimeOutListener(AllinWebShowTimeOutListener listener) {
        mAllinWebShowTimeOutListener = listener;
    }

    /**
     * 设置是否启用AppCache
     *
     * @param enable
     */
    public void setCacheEnable(boolean enable) {
        // Affects only the main WebView.
        mMainWebView.getSettings().setAppCacheEnabled(enable);
    }

    /**
     * 设置缓存模式
     *
     * @param cacheMode {@link WebSettings#setCacheMode(int)}
     */
    public void setCacheMode(int cacheMode) {
        mMainWebView.getSettings().setCacheMode(cacheMode);
    }

    /**
     * 设置销毁时是否需要清除磁盘缓存文件
     *
     * @param clearDiskFiles
     */
    public void setClearDiskFiles(boolean clearDiskFiles) {
        mClearDiskFiles = clearDiskFiles;
    }

    /**
     * 设置AllinWebView的Close按钮的显示状态
     *
     * @param visibility {@link android.view.View}
     */
    public void setCloseButtonVisibility(int visibility) {
        if (mAllinWebViewCloseButtonVisibilityListener != null) {
            // The View visibility constant is passed unchanged to the listener and to observers;
            // this view does not draw a close button itself.
            mAllinWebViewCloseButtonVisibilityListener.visibility(visibility);
        }
        mWebViewObserverProxy.onCloseBtnVisibilityChanged(visibility);
    }

    public void setCloseButtonVisibilityListener(AllinWebViewCloseButtonVisibilityListener listener) {
        mAllinWebViewCloseButtonVisibilityListener = listener;
    }

    public void setCloseContainerListener(AllinWebViewCloseContainerListener listener) {
        mWebViewCloseContainerListener = listener;
    }

    /**
     * 为页面设置文字缩放比例
     *
     * @param value {@link WebSettings#setTextZoom(int)}
     */
    public void setDefaultText(int value) {
        mMainWebView.getSettings().setTextZoom(value);
    }

    public void setDownloadListener(WebViewDownloadListenerProxy callback) {
        // Adds to the existing download proxy rather than replacing it.
        mDownloadListenerProxy.add(callback);
    }

    public void setInterceptBridgeFunNameListener(InterceptBridgeFunNameListener listener) {
        mInterceptBridgeFunNameListener = listener;
    }

    public void setInterceptLoadingUrlListener(InterceptLoadingUrlListener listener) {
        mInterceptLoadingUrlListener = listener;
    }

    public void setLoadUrlCompletedListener(OnLoadUrlCompletedListener listener) {
        mLoadUrlCompletedListener = listener;
    }

    public void setRefreshTitleListener(AllinWebRefreshTitleListener listener) {
        mWebRefreshTitleListener = listener;
    }

    public void setScreenOrientation(int screenOrientation) {
        mWebViewObserverProxy.setScreenOrientation(screenOrientation);
    }

    public void setTimeoutEnable(boolean timeoutEnable) {
        // When false, timeout tasks are still posted, but showTimeoutWebView ignores them and
        // error codes no longer show the overlay.
        mTimeoutEnable = timeoutEnable;
    }

    public void setTimeoutMills(long timeoutMills) {
        // Read at the next loadUrl or reload; tasks already posted keep their old delay.
        mTimeoutMills = timeoutMills;
    }

    public void setTimeoutUrl(String timeoutPageUrl) {
        // Used only if the overlay has not loaded a page yet.
        this.mTimeoutPageUrl = timeoutPageUrl;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        // Applies to the main WebView, not to this FrameLayout.
        mMainWebView.setVerticalScrollBarEnabled(enabled);
    }

    /**
     * 替换WebChromeClientProxy，请谨慎使用
     *
     * @param webChromeClientProxy
     */
    @Deprecated
    public void setWebChromeClientProxy(WebChromeClientProxy webChromeClientProxy) {
        // Replaces only the field. The main WebView keeps the chrome client set in
        // initWebChromeClient, while later add and remove calls go to the new object.
        mWebChromeClientProxy = webChromeClientProxy;
    }

    public void unregisterBridgeObserver(BridgeObserver bridgeObserver) {
        // Removing an observer that was never registered has no effect.
        mBridgeObserverSet.remove(bridgeObserver);
    }

}
