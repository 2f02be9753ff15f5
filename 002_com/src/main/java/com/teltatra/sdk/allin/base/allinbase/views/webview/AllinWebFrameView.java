/*
 * Hosts an AllinWebView inside a frame view, configured by an AllinWebViewConfig that the holder
 * returns for the bundle's "web_config_id" value. The constructor copies the URL, title, bridges
 * and listeners out of that config. initView then sizes the web container and may round its
 * corners. It sets up the fixed and floating title bars, creates and attaches the web view, and
 * calls initWebViewSetting to wire bridges, listeners, timeout and cookies before loading the URL.
 * Back and close actions end in finish, which notifies the finish listener and destroys the web
 * view.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.holders.AllinWebViewConfigHolder;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AddAllinWebViewListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebActivityFinishListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebChromeClientListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class AllinWebFrameView extends KwaiFrameView {
    /**
     * Log tag used when the URL load is logged in initWebViewSetting.
     */
    public static final String TAG = "AllinWebViewActivity";
    /**
     * Bundle key whose string value selects which config AllinWebViewConfigHolder returns.
     */
    public static final String CONFIG_ID_KEY = "web_config_id";
    public static final String LANGUAGE_KEY = "appLanguage";

    /**
     * Configured title; when empty, initWebViewSetting lets a short H5 page title take its place.
     */
    private String mTitleStr;
    private String mUrl;
    private AllinWebViewConfig mAllinWebViewConfig;
    private AllinWebView mAllinWebView;
    private AddAllinWebViewListener mAddAllinWebViewListener;
    private AllinWebActivityFinishListener mAllinWebActivityFinishListener;
    private List<BaseBridge> mBridgeList;

    private ImageView mFloatingCloseBtn;
    private ImageView mFixedCloseBtn;
    private TextView mTvFloatingTitle;
    private TextView mTvFixedTitle;


    public AllinWebFrameView(Bundle params) {
        super(params);
        initConfig();
    }

    /**
     * With no params, a default config is built and the URL, title, bridge list and listeners stay
     * null. Otherwise an absent config id is looked up as an empty string, and the returned config
     * is used without a null check.
     */
    private void initConfig() {
        Bundle params = getParams();
        if (params == null){
            mAllinWebViewConfig = new AllinWebViewConfig.Builder().build();
            return;
        }

        String configId = params.getString(CONFIG_ID_KEY, "");
        mAllinWebViewConfig = AllinWebViewConfigHolder.getInstance().getWebViewConfig(configId);
        mBridgeList = mAllinWebViewConfig.getBridgeList();
        mUrl = mAllinWebViewConfig.getUrl();
        mTitleStr = mAllinWebViewConfig.getTitleStr();
        mAllinWebActivityFinishListener = mAllinWebViewConfig.getAllinWebActivityFinishListener();
        mAddAllinWebViewListener = mAllinWebViewConfig.getAddAllinWebViewListener();
    }


    @Override
    protected String groupId() {
        return "web_view";
    }

    @Override
    protected String viewId() {
        return "allin_web_frame_view";
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_base_activity_allin_web_view"), null);
    }

    @Override
    protected int backgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void initView() {

        Activity activity = getActivity();
        View rootView = getRootView();
        LinearLayout webParentLayout = rootView
                .findViewById(ResUtil.getId(activity, "base_ll_web_parent_layout"));
        // A non-positive configured size falls back to MATCH_PARENT. For example, a width of 0
        // gives MATCH_PARENT, while 600 is used as-is.
        int width = mAllinWebViewConfig.getWebViewWidth() > 0 ? mAllinWebViewConfig.getWebViewWidth()
                : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = mAllinWebViewConfig.getWebViewHeight() > 0 ? mAllinWebViewConfig.getWebViewHeight()
                : ViewGroup.LayoutParams.MATCH_PARENT;
        // Clipping is only enabled for a positive radius. The provider reads the radius from the
        // config and the view's current size each time the outline is recomputed.
        if (mAllinWebViewConfig.getWebViewRoundCorner() > 0) {
            webParentLayout.setClipToOutline(true);
            webParentLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            mAllinWebViewConfig.getWebViewRoundCorner());
                }
            });
        }
        LinearLayout.LayoutParams webParentLayoutLayoutParams = new LinearLayout.LayoutParams(width, height);
        webParentLayout.setLayoutParams(webParentLayoutLayoutParams);

        // The root linear layout is forced to fill its FrameLayout parent, and requestLayout makes
        // the new params take effect.
        LinearLayout mRootLinearLayout = (LinearLayout)rootView
                .findViewById(ResUtil.getId(activity, "base_main_layout"));
        FrameLayout.LayoutParams linearParentLayout = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLinearLayout.setLayoutParams(linearParentLayout);
        mRootLinearLayout.requestLayout();
        // 标题设置
        initFixedTitleBar();
        // Both bars must be set up before setTitleText, because it writes into the title TextView
        // fields assigned there. mAllinWebView is still null at this point, so the timeout check
        // in setTitleText is skipped.
        initFloatingTitleBar();
        setTitleText(mTitleStr);
        FrameLayout webLoadLayout = getRootView().findViewById(ResUtil.getId(activity, "base_load_web_layout"));
        // Inserted at index 0, so the web view is drawn beneath any children the load layout
        // already holds.
        mAllinWebView = new AllinWebView(activity, mAllinWebViewConfig.getTag());
        mAllinWebView.registerBridgeObserver(AllinWebViewManager.getInstance().getBridgeObserverSet());
        webLoadLayout.addView(mAllinWebView, 0,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // The add listener receives the web view before its settings are applied and before the
        // URL loads.
        if (mAddAllinWebViewListener != null) {
            mAddAllinWebViewListener.success(mAllinWebView);
        }
        initWebViewSetting();
    }

    private void initFixedTitleBar() {
        Activity activity = getActivity();
        View rootView = getRootView();
        // 固定标题栏
        RelativeLayout fixedTitleBar = rootView
                .findViewById(ResUtil.getId(
                        activity, "base_fixed_title_bar"));
        // 标题左边返回按钮
        ImageView ivFixedBack = rootView
                .findViewById(ResUtil.getId(
                        activity, "base_iv_fixed_back"));
        // The back button goes through goBack, so interceptors and web history apply. The close
        // button further down calls finish directly.
        ivFixedBack.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                goBack();
            }
        });

        mTvFixedTitle =  rootView
                .findViewById(ResUtil.getId(
                        activity, "base_tv_fixed_title"));
         // 标题右边的关闭按钮
        mFixedCloseBtn =  rootView
                .findViewById(ResUtil.getId(
                        activity, "base_iv_fixed_close"));
        mFixedCloseBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
        // The bar and each of its children are shown or hidden independently from separate config
        // flags.
        fixedTitleBar.setVisibility(mAllinWebViewConfig.isFixedTitleBarEnabled() ? View.VISIBLE : View.GONE);
        mTvFixedTitle.setVisibility(mAllinWebViewConfig.isHideFixedTitle() ? View.GONE : View.VISIBLE);
        mFixedCloseBtn.setVisibility(mAllinWebViewConfig.isFixedTitleCloseBtnEnabled() ? View.VISIBLE
                : View.GONE);
        ivFixedBack
                .setVisibility(mAllinWebViewConfig.isFixedLTitleBackBtnEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same wiring as initFixedTitleBar, but for the floating bar and its own config flags.
     */
    private void initFloatingTitleBar() {
        Activity activity = getActivity();
        View rootView = getRootView();
        // 悬浮标题栏
        RelativeLayout floatingTitleBar = rootView
                .findViewById(ResUtil.getId(
                        activity, "base_floating_title_bar"));
        // 标题左边返回按钮
        ImageView ivFloatingBack = rootView
                .findViewById(ResUtil.getId(
                        activity, "base_iv_floating_back"));
        ivFloatingBack.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                goBack();
            }
        });
        mTvFloatingTitle =  rootView
                .findViewById(ResUtil.getId(
                        activity, "base_tv_floating_title"));
         // 标题右边的关闭按钮
        mFloatingCloseBtn =  rootView
                .findViewById(ResUtil.getId(
                        activity, "base_iv_floating_close"));
        mFloatingCloseBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                finish();
            }
        });
        floatingTitleBar.setVisibility(mAllinWebViewConfig.isFloatingTitleBarEnabled() ? View.VISIBLE : View.GONE);
        mFloatingCloseBtn.setVisibility(mAllinWebViewConfig.isFloatTitleCloseBtnEnabled() ? View.VISIBLE
                : View.GONE);
        mTvFloatingTitle.setVisibility(mAllinWebViewConfig.isHideFloatTitle() ? View.GONE : View.VISIBLE);
        ivFloatingBack
                .setVisibility(mAllinWebViewConfig.isFloatTitleBackBtnEnabled() ? View.VISIBLE : View.GONE);
    }



    /**
     * 根据页面配置设置标题
     * @param titleStr 标题文字
     */
    private void setTitleText(String titleStr) {
        if (mAllinWebViewConfig == null) {
            return;
        }

        // Once the web view reports a timeout, any title is replaced with an empty string.
        if (mAllinWebView != null && mAllinWebView.isTimeout()) {
            titleStr = "";
        }

        // Only one label gets the text: the floating one if the floating bar is enabled, otherwise
        // the fixed one, whether or not the fixed bar is visible.
        if (mAllinWebViewConfig.isFloatingTitleBarEnabled()) {
            mTvFloatingTitle.setText(titleStr);
        }else {
            mTvFixedTitle.setText(titleStr);
        }
    }

    /**
     * 刷新标题
     *
     * @param newTitle 标题文字
     */
    public void refreshTitle(String newTitle) {
        // Compared against the configured title, not the text currently shown, so a new title
        // equal to the configured one is ignored.
        if (newTitle.equals(mTitleStr)) {
            return;
        }
        setTitleText(newTitle);
    }


    private void initWebViewSetting() {
        // 注册bridge
        registerBridges();
        // 添加bridge参数
        addBridgeParameters();
        mAllinWebView
                .setAllinWebChromeClientListener(new AllinWebChromeClientListener() {
                    @Override
                    public void onProgressChanged(int newProcess) {
                    }

                    @Override
                    public void onReceivedTitle(String title) {
                        // 未配置标题时，取 H5 页面标题进行显示
                        if (TextUtils.isEmpty(mTitleStr) && title.length() < 15) {
                            setTitleText(title);
                        }
                    }
                });
         // 初始化register bridges
        mAllinWebView.registerBridges(mAllinWebViewConfig.getBridgeList());
        mAllinWebView
                .addWebChromeClient(mAllinWebViewConfig.getWebChromeClientProxy());
        // 添加加载URL完成的监听
        mAllinWebView.setLoadUrlCompletedListener(mAllinWebViewConfig.getLoadUrlCompletedListener());
        // 添加bridge拦截器
        mAllinWebView.setInterceptBridgeFunNameListener(mAllinWebViewConfig.getInterceptBridgeFunNameListener());
        // 添加加载url拦截器
        mAllinWebView.setInterceptLoadingUrlListener(mAllinWebViewConfig.getInterceptLoadingUrlListener());
        //设置超时
        mAllinWebView.setTimeoutEnable(mAllinWebViewConfig.isTimeoutEnable());
        mAllinWebView.setTimeoutMills(mAllinWebViewConfig.getTimeoutMillis());
        mAllinWebView.setTimeoutUrl(mAllinWebViewConfig.getTimeoutUrl());

        // The web view can toggle both close buttons together; each button is null-checked before
        // use.
        mAllinWebView.setCloseButtonVisibilityListener(visibility -> {
            if (mFloatingCloseBtn != null) {
                mFloatingCloseBtn.setVisibility(visibility);
            }
            if (mFixedCloseBtn != null) {
                mFixedCloseBtn.setVisibility(visibility);
            }
        });
        // Method references let the web view close this container or update its title through
        // finish and refreshTitle.
        mAllinWebView.setCloseContainerListener(AllinWebFrameView.this::finish);
        mAllinWebView.setRefreshTitleListener(AllinWebFrameView.this::refreshTitle);


        //是否隐藏进度条
        if (mAllinWebViewConfig.isHideProgressBar()) {
            mAllinWebView.hideProgressBar();
        }

        // 添加自定义cookie
        mAllinWebView.addCookie(mAllinWebViewConfig.getCookieMap());

        //加载url
        mAllinWebView.loadUrl(mUrl);

        Flog.d(TAG, "loadUrl -> " + mUrl);
    }

    private void registerBridges() {
        // Nothing is registered when the list is null or empty.
        if (mBridgeList != null && !mBridgeList.isEmpty()) {
            mAllinWebView.registerBridges(mBridgeList);
        }
    }

    /**
     * Each map entry holds one bridge's parameters, keyed by bridge name. Entries with an empty
     * name or null params are skipped, and an absent or empty map returns at once.
     */
    private void addBridgeParameters() {
        Map<String, Map<String, Object>> bridgeParamsMap = mAllinWebViewConfig.getBridgeParameters();
        if (bridgeParamsMap == null || bridgeParamsMap.isEmpty()) {
            return;
        }
        Set<String> bridgeNames = bridgeParamsMap.keySet();
        Iterator<String> iterator = bridgeNames.iterator();
        while (iterator.hasNext()) {
            String bridgeName = iterator.next();
            Map<String, Object> params = bridgeParamsMap.get(bridgeName);
            if (TextUtils.isEmpty(bridgeName) || params == null) {
                continue;
            }
            mAllinWebView.addBridgeParameters(bridgeName, params);
        }
    }

    @Override
    protected void onBackPressed() {
        goBack();
    }

    /**
     * Returns null before initView has run and after finish.
     */
    public AllinWebView getAllinWebView() {
        return mAllinWebView;
    }

    /**
     * Back is handled in a fixed order. First, a config interceptor returning true consumes it.
     * Next, the web view may go back in its history. Only if neither handles it does the view
     * finish.
     */
    private void goBack() {
        if (
                mAllinWebViewConfig != null
                && mAllinWebViewConfig.getInterceptBackPressedListener() != null
                && mAllinWebViewConfig.getInterceptBackPressedListener().interceptBack(mAllinWebView)) {
                // 自定义了拦截事件监听器
                return;
        }
        //是否在webview中后退
        if (mAllinWebView != null && mAllinWebView.handleGoBack()) {
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        // The finish listener is notified first. The web view is then destroyed and set to null,
        // so later goBack or setTitleText calls skip it, and super.finish runs last.
        if (mAllinWebActivityFinishListener != null) {
            mAllinWebActivityFinishListener.finish();
        }
        if (mAllinWebView != null) {
            mAllinWebView.destroy();
            mAllinWebView = null;
        }
        super.finish();
    }
}
