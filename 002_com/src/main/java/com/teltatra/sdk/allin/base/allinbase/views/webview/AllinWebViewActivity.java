/*
 * Hosts a full-screen web page whose look and behaviour come from an AllinWebViewConfig found by
 * the id in the launch intent. onCreate inflates the layout, initConfig copies the config's URL,
 * title, bridges and listeners into fields, and initView sizes and rounds the container and sets
 * up the fixed and floating title bars. It then creates the AllinWebView, wires bridges,
 * listeners, timeout and cookies, and loads the URL. Back and close actions try the web history
 * first, then finish, which notifies the config's finish listener and destroys the web view.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinFullScreenActivity;
import com.teltatra.sdk.allin.base.allinbase.views.webview.bridge.BaseBridge;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.AllinWebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.holders.AllinWebViewConfigHolder;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AddAllinWebViewListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebActivityFinishListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebActivityOnActivityResultListener;
import com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces.AllinWebChromeClientListener;

import java.util.List;
import java.util.Map;

@Deprecated
public class AllinWebViewActivity extends AllinFullScreenActivity {
    /**
     * Intent extra key whose string value is the id under which the caller bound the config in
     * AllinWebViewConfigHolder; AllinWebViewManager fills it when starting this activity.
     */
    public static final String CONFIG_ID_KEY = "web_config_id";

    public static final String TAG = "AllinWebViewActivity";
    /**
     * Views of both bars are kept in fields so setTitleText and the close-button visibility
     * listener can reach whichever bar is shown.
     */
    private ImageView mFloatingCloseBtn;
    private ImageView mFixedCloseBtn;
    private TextView mTvFloatingTitle;
    private TextView mTvFixedTitle;

    private AllinWebView mAllinWebView;

    private AllinWebViewConfig mAllinWebViewConfig;
    private List<BaseBridge> mBridgeList;
    private String mUrl;
    private String mTitleStr;
    private AllinWebActivityFinishListener mAllinWebActivityFinishListener;
    private AllinWebActivityOnActivityResultListener mAllinWebActivityOnActivityResultListener;

    private AddAllinWebViewListener mAddAllinWebViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, whose findViewById calls look ids up in it, and
        // initConfig must run before initView because every view step reads mAllinWebViewConfig.
        setContentView(ResUtil.getLayout(this, "allin_teltatra_base_activity_allin_web_view"));
        initConfig();
        initView();
    }

    private void initConfig() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras a default config is built, and the URL, title, bridge list and listener
        // fields stay null.
        if (extras == null) {
            mAllinWebViewConfig = new AllinWebViewConfig.Builder().build();
        } else {
            // A missing id extra is looked up as the empty string.
            String id = extras.getString(CONFIG_ID_KEY, "");
            mAllinWebViewConfig = AllinWebViewConfigHolder.getInstance().getWebViewConfig(id);
            // Android 8.0特殊
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                // Landscape uses the sensor, so either landscape direction is allowed; otherwise
                // the screen is held in portrait.
                if (mAllinWebViewConfig.getActivityLandscape()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            mBridgeList = mAllinWebViewConfig.getBridgeList();
            mUrl = mAllinWebViewConfig.getUrl();
            mTitleStr = mAllinWebViewConfig.getTitleStr();
            mAllinWebActivityFinishListener = mAllinWebViewConfig.getAllinWebActivityFinishListener();
            mAllinWebActivityOnActivityResultListener = mAllinWebViewConfig.getAllinWebActivityOnActivityResultListener();
            mAddAllinWebViewListener = mAllinWebViewConfig.getAddAllinWebViewListener();
        }
    }

    private void initView() {
        final LinearLayout parentLayout = findViewById(ResUtil.getId(this, "base_ll_web_parent_layout"));

        // Non-positive sizes mean fill the parent: a configured width of 0 becomes MATCH_PARENT,
        // while 600 gives a container 600 pixels wide.
        final int parentWidth = mAllinWebViewConfig.getWebViewWidth() > 0
                ? mAllinWebViewConfig.getWebViewWidth()
                : LinearLayout.LayoutParams.MATCH_PARENT;
        final int parentHeight = mAllinWebViewConfig.getWebViewHeight() > 0
                ? mAllinWebViewConfig.getWebViewHeight()
                : LinearLayout.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(parentWidth, parentHeight);
        parentLayout.setLayoutParams(parentParams);

        // The outline is built from the view's size when it is requested, so the rounded rect
        // follows the laid-out size, and clipping to it also trims the web content at the corners.
        if (mAllinWebViewConfig.getWebViewRoundCorner() > 0) {
            parentLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mAllinWebViewConfig.getWebViewRoundCorner());
                }
            });
            parentLayout.setClipToOutline(true);
        }

        // Both bars must be bound before setTitleText writes to their title views; mAllinWebView
        // is still null here, so the timeout check in setTitleText is skipped for this first
        // title.
        initFixedTitleBar();
        initFloatingTitleBar();
        setTitleText(mTitleStr);

        FrameLayout webLayout = findViewById(ResUtil.getId(this, "base_load_web_layout"));
        mAllinWebView = new AllinWebView(this, mAllinWebViewConfig.getTag());
        mAllinWebView.registerBridgeObserver(AllinWebViewManager.getInstance().getBridgeObserverSet());
        // Index 0 puts the web view beneath any other children already in webLayout.
        webLayout.addView(mAllinWebView, 0, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The listener receives the view before bridges, listeners, cookies and the URL are
        // applied to it.
        if (mAddAllinWebViewListener != null) {
            mAddAllinWebViewListener.success(mAllinWebView);
        }

        initWebViewSetting();
    }

    private void initFixedTitleBar() {
        final RelativeLayout fixedTitleBar = findViewById(ResUtil.getId(this, "base_fixed_title_bar"));
        final ImageView fixedBackBtn = findViewById(ResUtil.getId(this, "base_iv_fixed_back"));
        fixedBackBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                goBack();
            }
        });
        mTvFixedTitle = findViewById(ResUtil.getId(this, "base_tv_fixed_title"));
        mFixedCloseBtn = findViewById(ResUtil.getId(this, "base_iv_fixed_close"));
        mFixedCloseBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                finish();
            }
        });

        fixedTitleBar.setVisibility(mAllinWebViewConfig.isFixedTitleBarEnabled() ? View.VISIBLE : View.GONE);
        mTvFixedTitle.setVisibility(mAllinWebViewConfig.isHideFixedTitle() ? View.GONE : View.VISIBLE);
        mFixedCloseBtn.setVisibility(mAllinWebViewConfig.isFixedTitleCloseBtnEnabled() ? View.VISIBLE : View.GONE);
        fixedBackBtn.setVisibility(mAllinWebViewConfig.isFixedLTitleBackBtnEnabled() ? View.VISIBLE : View.GONE);
    }

    private void initFloatingTitleBar() {
        final RelativeLayout floatingTitleBar = findViewById(ResUtil.getId(this, "base_floating_title_bar"));
        final ImageView floatingBackBtn = findViewById(ResUtil.getId(this, "base_iv_floating_back"));
        floatingBackBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                goBack();
            }
        });
        mTvFloatingTitle = findViewById(ResUtil.getId(this, "base_tv_floating_title"));
        mFloatingCloseBtn = findViewById(ResUtil.getId(this, "base_iv_floating_close"));
        mFloatingCloseBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                finish();
            }
        });

        floatingTitleBar.setVisibility(mAllinWebViewConfig.isFloatingTitleBarEnabled() ? View.VISIBLE : View.GONE);
        mFloatingCloseBtn.setVisibility(mAllinWebViewConfig.isFloatTitleCloseBtnEnabled() ? View.VISIBLE : View.GONE);
        mTvFloatingTitle.setVisibility(mAllinWebViewConfig.isHideFloatTitle() ? View.GONE : View.VISIBLE);
        floatingBackBtn.setVisibility(mAllinWebViewConfig.isFloatTitleBackBtnEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only one bar's title is written: the floating one when that bar is enabled, otherwise the
     * fixed one; after a load timeout the title is cleared instead.
     */
    private void setTitleText(String titleStr) {
        if (mAllinWebViewConfig == null) {
            return;
        }
        if (mAllinWebView != null && mAllinWebView.isTimeout()) {
            titleStr = "";
        }
        if (mAllinWebViewConfig.isFloatingTitleBarEnabled()) {
            mTvFloatingTitle.setText(titleStr);
        } else {
            mTvFixedTitle.setText(titleStr);
        }
    }

    /**
     * Empty titles and titles equal to the configured one are ignored: with a configured title of
     * Help, a page title Help changes nothing, while FAQ replaces it. Called from the chrome
     * client's onReceivedTitle and the web view's refresh-title listener.
     */
    public void refreshTitle(String title) {
        if (!TextUtils.isEmpty(title) && !title.equals(mTitleStr)) {
            setTitleText(title);
        }

    }

    /**
     * Everything here is applied before the final loadUrl call, so bridges, bridge parameters,
     * listeners, timeout settings and cookies are in place for the first load.
     */
    private void initWebViewSetting() {
        registerBridges();
        addBridgeParameters();
        mAllinWebView.setAllinWebChromeClientListener(new AllinWebChromeClientListener() {
            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void onReceivedTitle(String title) {
                refreshTitle(title);
            }
        });
        mAllinWebView.registerBridges(mAllinWebViewConfig.getBridgeList());
        mAllinWebView.addWebChromeClient(mAllinWebViewConfig.getWebChromeClientProxy());
        mAllinWebView.setLoadUrlCompletedListener(mAllinWebViewConfig.getLoadUrlCompletedListener());
        mAllinWebView.setInterceptBridgeFunNameListener(mAllinWebViewConfig.getInterceptBridgeFunNameListener());
        mAllinWebView.setInterceptLoadingUrlListener(mAllinWebViewConfig.getInterceptLoadingUrlListener());

        mAllinWebView.setTimeoutEnable(mAllinWebViewConfig.isTimeoutEnable());
        mAllinWebView.setTimeoutMills(mAllinWebViewConfig.getTimeoutMillis());
        mAllinWebView.setTimeoutUrl(mAllinWebViewConfig.getTimeoutUrl());

        // The same visibility is applied to both close buttons, including the one in the bar that
        // is hidden.
        mAllinWebView.setCloseButtonVisibilityListener(visibility -> {
            if (null != mFloatingCloseBtn) {
                mFloatingCloseBtn.setVisibility(visibility);
            }
            if (null != mFixedCloseBtn) {
                mFixedCloseBtn.setVisibility(visibility);
            }
        });

        // Page-side requests to close the container end in finish, which also destroys the web
        // view.
        mAllinWebView.setCloseContainerListener(this::finish);
        mAllinWebView.setRefreshTitleListener(this::refreshTitle);

        if (mAllinWebViewConfig.isHideProgressBar()) {
            mAllinWebView.hideProgressBar();
        }
        mAllinWebView.addCookie(mAllinWebViewConfig.getCookieMap());
        mAllinWebView.loadUrl(mUrl);
        Flog.d(TAG, "loadUrl -> " + mUrl);
    }

    private void registerBridges() {
        // A null or empty list registers nothing.
        if (mBridgeList != null && !mBridgeList.isEmpty()) {
            mAllinWebView.registerBridges(mBridgeList);
        }
    }

    private void addBridgeParameters() {
        Map<String, Map<String, Object>> bridgeParametersMap = mAllinWebViewConfig.getBridgeParameters();
        if (bridgeParametersMap != null && !bridgeParametersMap.isEmpty()) {
            // Entries with an empty bridge name or a null parameter map are skipped.
            for (String bridgeName : bridgeParametersMap.keySet()) {
                Map<String, Object> parameters = bridgeParametersMap.get(bridgeName);
                if (!TextUtils.isEmpty(bridgeName) && parameters != null) {
                    mAllinWebView.addBridgeParameters(bridgeName, parameters);
                }
            }
        }
    }

    /**
     * Returns null once finish or onDestroy has destroyed the view.
     */
    public AllinWebView getAllinWebView() {
        return mAllinWebView;
    }

    @Override
    protected void onDestroy() {
        // finish may already have destroyed and cleared the view, in which case this check avoids
        // a second destroy.
        if (mAllinWebView != null) {
            mAllinWebView.destroy();
            mAllinWebView = null;
        }
        super.onDestroy();
    }

    /**
     * System back first closes a visible frame view when its activity is an AllinWebViewActivity
     * and is the top activity, then steps back in web history, and only then leaves; unlike goBack
     * it does not consult the config's back-intercept listener.
     */
    @Override
    public void onBackPressed() {
        KwaiFrameView topVisibleView = KwaiFrameViewManager.getInstance().getTopVisibleView();
        if (null != topVisibleView) {
            Activity activity = topVisibleView.getActivity();
            Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();
            // 在AllinWebViewActivity的时候，如果存在topVisibleView并且该topVisibleView的activity是顶层activity，即可

            if (activity instanceof AllinWebViewActivity && activity == lastActivity) {
                topVisibleView.finish();
                return;
            }
        }
        if (mAllinWebView != null && mAllinWebView.handleGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Used by the back buttons of both title bars: the config's intercept listener may consume the
     * press, then web history is tried, and otherwise the activity finishes.
     */
    private void goBack() {
        if (null != mAllinWebViewConfig && null != mAllinWebViewConfig.getInterceptBackPressedListener()) {
            if (mAllinWebViewConfig.getInterceptBackPressedListener().interceptBack(mAllinWebView)) {
                return;
            }
        }
        if (mAllinWebView != null && mAllinWebView.handleGoBack()) {
            return;
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the config's listener after the default handling.
        if (mAllinWebActivityOnActivityResultListener != null) {
            mAllinWebActivityOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The config's finish listener is told before the web view is destroyed; destroying here
        // frees the view without waiting for onDestroy.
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
