/*
 * Hosts a web page full screen under a toolbar of back, forward, refresh, share and close buttons,
 * with a loading mask over it. It inflates its own layout and puts the base class's web view into
 * a frame inside it. initView reads the style config first, because the loading mask, web view,
 * toolbar and listener steps after it depend on its toolbar and share settings. Page start and
 * reload show the mask, page finish and timeout hide it, and page finish also sets which buttons
 * are enabled. Orientation, keyboard and notch callbacks then change the share button's
 * visibility, the toolbar's visibility and the toolbar's side padding.
 */
package com.teltatra.sdk.allin.internaltools.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltatra.sdk.allin.base.allinbase.entity.NotchProperty;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.ContainerObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.WebViewObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebViewClientProxy;
import com.teltatra.sdk.allin.internaltools.webview.base.GameStyleConfig;
import com.teltatra.sdk.allin.internaltools.webview.base.view.BaseGameWebView;
import com.teltatra.sdk.allin.internaltools.webview.base.view.WebViewShareDialog;

/**
 * Full-screen form of the game web view, built on the base class's config and its container
 * observer list.
 */
public class GameFullScreenWebView extends BaseGameWebView {
    private static final String TAG = "GameFullScreenWebView";

    /**
     * Taken from the base class in initWebView; every button handler and page callback reads it.
     */
    private AllinWebView mAllinWebView;
    /**
     * Null unless initView received a GameStyleConfig; with no config there is no share button and
     * the toolbar is not hidden.
     */
    private GameStyleConfig mViewConfig;

    private ImageView ivBackward;
    private ImageView ivForward;
    private ImageView ivRefresh;
    private ImageView ivShare;
    private View ivClose;
    private ImageView ivLoading;
    private RelativeLayout rlLoadingMask;
    private RelativeLayout rlToolbar;

    private FrameLayout flWebViewParent;
    /**
     * Set from the style config and by toggleToolbar. While true, keyboard changes leave the
     * toolbar hidden.
     */
    private boolean hideToolBar;
    /**
     * True only when the toolbar's layout gravity is exactly TOP; it decides which view gets the
     * notch padding.
     */
    private boolean mToolbarGravityTop = false;

    public GameFullScreenWebView(Context context, WebViewConfig webViewConfig, GameStyleConfig styleConfig) {
        super(context, webViewConfig, styleConfig);
    }

    @Override
    protected View createRootView() {
        // The layout is looked up by resource name at runtime, so renaming the XML breaks this
        // lookup.
        int layout = ResUtil.getLayout(getContext(), "allin_teltatra_game_fullscreen_webview");
        return LayoutInflater.from(getContext()).inflate(layout, null);
    }

    @Override
    protected View attachWebViewToParent(AllinWebView webView) {
        // flWebViewParent is only assigned in initWebView and is null before that. Index 0 puts
        // the web view at the bottom of this frame's z-order, so other children of the frame draw
        // over it.
        flWebViewParent.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return flWebViewParent;
    }

    @Override
    public void initView(Object styleConfig) {
        // Runs first because initToolBar, initShareArea and updateViewVisibility read hideToolBar
        // and mViewConfig.
        initViewConfig(styleConfig); //初始化配置

        // 杂项
        initLoadingMask();

        // 中心区域--webview
        initWebView();

        // 工具栏--toolbar
        initToolBar();

        // 绑定事件
        initListeners();
    }

    private void initWebView() {
        flWebViewParent = findViewById(ResUtil.getId(getContext(), this, "web_fl_game_webview_parent"));

        mAllinWebView = getAllinWebView();
        // The built-in progress bar is turned off; the loading mask shows loading progress here
        // instead.
        mAllinWebView.hideProgressBar();

        int bgId = ResUtil.getDrawable(getContext(), "allin_teltatra_webview_background");
        // Only a positive id is applied; otherwise the web view keeps its current background.
        if (bgId > 0) {
            mAllinWebView.setBackgroundResource(bgId);
        }

        // Ties the loading mask and the button states to the page load cycle.
        mAllinWebView.addWebViewClient(new WebViewClientProxy() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Flog.d(TAG, "onPageStarted");
                showLoadingMask();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Flog.d(TAG, "onPageFinished");
                // Hides the mask, then reads the finished page's history to set the back and
                // forward buttons.
                hideLoadingMask();
                adjustToolbarBtnState();
            }
        });

        // A reload shows the mask again. A timeout hides it, because the page may never report
        // that it finished.
        mAllinWebView.addWebViewObserver(new WebViewObserver() {
            @Override
            public void onReload() {
                super.onReload();
                Flog.d(TAG, "onReload");
                showLoadingMask();
            }

            @Override
            public void onTimeout(int timeout, String url) {
                super.onTimeout(timeout, url);
                Flog.d(TAG, "onTimeout");
                hideLoadingMask();
            }
        });
    }

    /**
     * Reads history from the wrapper's canGoBack/canGoForward and re-enables refresh. Each button
     * is null-checked because a missing toolbar leaves all of them null.
     */
    private void adjustToolbarBtnState() {
        if (mAllinWebView != null) {
            boolean canGoBack = mAllinWebView.canGoBack();
            boolean canGoForward = mAllinWebView.canGoForward();
            Flog.d(TAG, "adjustToolbarBtnState canGoBack = " + canGoBack + ", canGoForward = " + canGoForward);
            if (ivBackward != null) {
                ivBackward.setEnabled(canGoBack);
            }

            if (ivForward != null) {
                ivForward.setEnabled(canGoForward);
            }

            if (ivRefresh != null) {
                ivRefresh.setEnabled(true);
            }
        }
    }

    private void initListeners() {
        // A second page client does the same enabling on page finish, but reads history from the
        // inner WebView.
        mAllinWebView.addWebViewClient(new WebViewClientProxy() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if(ivRefresh != null) {
                    ivRefresh.setEnabled(true);
                }

                if (ivBackward != null) {
                    ivBackward.setEnabled(mAllinWebView.getWebView().canGoBack());
                }

                if (ivForward != null) {
                    ivForward.setEnabled(mAllinWebView.getWebView().canGoForward());
                }
            }
        });

        // 绑定键盘监听
        mContainerObserverProxy.add(new ContainerObserver() {
            @Override
            public void onKeyBoardStatusChange(boolean show) {
                super.onKeyBoardStatusChange(show);

                // A toolbar hidden by the config or by toggleToolbar must stay hidden, so keyboard
                // events are ignored.
                if (hideToolBar) {
                    // 开发者主动设置 隐藏 不进行键盘的行为处理
                    return;
                }

                if (rlToolbar != null) {
                    // The toolbar is GONE while the keyboard is up and VISIBLE again once it
                    // closes.
                    rlToolbar.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                // 处理屏幕适配相关逻辑
                updateViewVisibility();
                updateToolbarGravity();
                // Resets the side padding with no notch offset. A landscape notch offset returns
                // only when onAdapterNotchScreenForLandscape runs again.
                setupTitleBarMargin(0); // 强制重置一次
            }
        });
    }

    private void initViewConfig(Object styleConfig) {
        // Any other type leaves mViewConfig and hideToolBar unchanged, which is null and false on
        // a first call.
        if (styleConfig instanceof GameStyleConfig) {
            mViewConfig = (GameStyleConfig) styleConfig;
        }

        if (mViewConfig != null) {
            hideToolBar = mViewConfig.isHideToolBar();
        }
    }

    private void initToolBar() {
        rlToolbar = findViewById(ResUtil.getId(getContext(), this, "web_rl_toolbar"));
        // Without a toolbar view no button is looked up or wired, so every button field stays
        // null.
        if (rlToolbar == null) {
            return;
        }

        rlToolbar.setVisibility(hideToolBar ? View.GONE : View.VISIBLE);

        // Must run after the toolbar is found; getNotchTargetViewForPaddingStrategy depends on the
        // flag it sets.
        updateToolbarGravity();

        initBackArea();
        initForwardArea();
        initRefreshArea();
        initShareArea();
        initCloseArea();
    }

    private void setupTitleBarMargin(int extraPadding) {
        // 横竖屏使用不同的 TitleBar 左右内边距，再加上额外的刘海屏偏移
        post(() -> {
            // getDimen returns a resource id, and getDimension turns it into pixels. For example,
            // if the 16px dimension resolves to 16 pixels and extraPadding is 80, left and right
            // padding become 96; top and bottom are kept.
            int px = isLandscape() ? ResUtil.getDimen(getContext(), "allin_teltatra_48px") : ResUtil.getDimen(getContext(), "allin_teltatra_16px");
            int margin = (int) getContext().getResources().getDimension(px);
            if (rlToolbar != null) {
                margin = margin + extraPadding;
                rlToolbar.setPadding(margin, rlToolbar.getPaddingTop(), margin, rlToolbar.getPaddingBottom());
            }
        });
    }

    /**
     * 横屏判断逻辑   0：竖屏， 1：横屏， 2：反向竖屏， 3：反向横屏
     */
    public boolean isLandscape() {
        // Display rotation is 0 to 3 for 0, 90, 180 and 270 degrees from the display's natural
        // orientation, so values 1 and 3 count as landscape.
        int screenOrientation = getScreenOrientation(getContext());
        return screenOrientation == 1 || screenOrientation == 3;
    }

    public int getScreenOrientation(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    private void initCloseArea() {
        ivClose = findViewById(ResUtil.getId(getContext(), this, "web_iv_close"));
        if (ivClose != null) {
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing is handed to the wrapper, which owns the container.
                    mAllinWebView.closeContainer();
                }
            });
        }
    }

    private void initShareArea() {
        ivShare = findViewById(ResUtil.getId(getContext(), this, "web_iv_share"));
        // With no config or an empty share list, the button is hidden and gets no click listener.
        if (mViewConfig == null || mViewConfig.getShareList().isEmpty()) {
            if (ivShare != null) {
                ivShare.setVisibility(View.GONE);
            }
            return;
        }

        if (ivShare != null) {
            ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog on the most recently tracked activity, with
                    // the list and item handler from the config.
                    Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();
                    WebViewShareDialog shareDialog = new WebViewShareDialog(lastActivity, mViewConfig.getShareList(), mViewConfig.getShareItemClickListener());
                    shareDialog.show();
                }
            });
        }
    }

    private void initRefreshArea() {
        ivRefresh = findViewById(ResUtil.getId(getContext(), this, "web_iv_refresh"));
        if (ivRefresh != null) {
            // Stays disabled until the first page finishes loading.
            ivRefresh.setEnabled(false);
            ivRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled so a reload cannot be fired twice; the next page finish enables it
                    // again.
                    ivRefresh.setEnabled(false);
                    mAllinWebView.reload();
                }
            });
        }
    }

    private void initForwardArea() {
        ivForward = findViewById(ResUtil.getId(getContext(), this, "web_iv_forward"));
        if (ivForward != null) {
            ivForward.setEnabled(false);
            ivForward.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAllinWebView.getWebView().canGoForward()) {
                        // Disabled until the next page finish recomputes it from the new history.
                        ivForward.setEnabled(false);
                        mAllinWebView.getWebView().goForward();
                    }
                }
            });
        }
    }

    private void initBackArea() {
        ivBackward = findViewById(ResUtil.getId(getContext(), this, "web_iv_backward"));
        if (ivBackward != null) {
            ivBackward.setEnabled(false);
            ivBackward.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshes all button states from the current history before checking it. If
                    // the page can go back, the button is disabled and stays so until the target
                    // page finishes.
                    adjustToolbarBtnState();
                    if (mAllinWebView.getWebView().canGoBack()) {
                        ivBackward.setEnabled(false);
                        mAllinWebView.getWebView().goBack();
                    }
                }
            });
        }
    }

    private void initLoadingMask() {
        rlLoadingMask = findViewById(ResUtil.getId(getContext(), this, "web_rl_loading_mask"));
        ivLoading = findViewById(ResUtil.getId(getContext(), this, "web_iv_loading"));
        int loadingId = ResUtil.getDrawable(getContext(), "allin_teltatra_icon_loading");
        // Loads only when both the image view and the drawable exist. Glide plays the drawable as
        // a GIF and caches the decoded resource on disk.
        if (ivLoading != null && loadingId != 0) {
            Glide.with(getContext()).asGif().load(loadingId).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(ivLoading);
        }
    }

    private void showLoadingMask() {
        // The visibility check skips repeat calls, which keeps the log to real changes.
        if (rlLoadingMask != null && rlLoadingMask.getVisibility() != View.VISIBLE) {
            Flog.d(TAG, "showLoadingMask");
            rlLoadingMask.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingMask() {
        // INVISIBLE rather than GONE keeps the mask's space in the layout.
        if (rlLoadingMask != null && rlLoadingMask.getVisibility() != View.INVISIBLE) {
            Flog.d(TAG, "hideLoadingMask");
            rlLoadingMask.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachActivity(Activity activity) {
        Flog.d(TAG, "onAttachActivity");
        // Share visibility depends on orientation, so it is set again once the view has an
        // activity.
        updateViewVisibility();
    }

    private void updateViewVisibility() {
        // Posted so the rotation is read after the pending configuration and layout work.
        post(new Runnable() {
            @Override
            public void run() {
                if (isLandscape()) {
                    Flog.d(TAG, "updateViewVisibility for landscape");
                    if (ivShare != null) {
                        if (mViewConfig != null && !mViewConfig.getShareList().isEmpty()) {
                            // Share appears only in landscape with a non-empty share list.
                            // Portrait always hides it, overriding what initShareArea set.
                            ivShare.setVisibility(View.VISIBLE); //横屏模式增加分享按钮
                        } else {
                            ivShare.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Flog.d(TAG, "updateViewVisibility for portrait");
                    if (ivShare != null) {
                        ivShare.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Flog.d(TAG, "view onConfigurationChanged");
        // Runs for the view's own configuration change as well as the container observer's, so
        // both paths refresh share visibility and gravity.
        updateViewVisibility();
        updateToolbarGravity();
    }

    private void updateToolbarGravity() {
        if (rlToolbar != null) {
            ViewGroup.LayoutParams layoutParams = rlToolbar.getLayoutParams();
            // Stays -1 for layout params that are neither Frame nor Linear, and then the toolbar
            // does not count as top.
            int gravity = -1;
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                gravity = ((FrameLayout.LayoutParams) layoutParams).gravity;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                gravity = ((LinearLayout.LayoutParams) layoutParams).gravity;
            }

            // Exact match only: TOP combined with CENTER_HORIZONTAL does not equal TOP, so the
            // flag would be false.
            mToolbarGravityTop = gravity == Gravity.TOP;
        }
    }

    @Override
    public void onAdapterNotchScreenForPortrait(NotchProperty property) {
        super.onAdapterNotchScreenForPortrait(property);
        // Portrait uses the plain 16px side padding with no notch offset.
        setupTitleBarMargin(0);
    }

    @Override
    public void onAdapterNotchScreenForLandscape(NotchProperty property) {
        super.onAdapterNotchScreenForLandscape(property);
        // The notch height is preferred; when it is 0, the status bar height is used as the side
        // offset.
        setupTitleBarMargin(property.notchHeight != 0 ? property.notchHeight : property.statusBarHeight);
    }

    @Override
    public View getNotchTargetViewForPaddingStrategy() {
        // The toolbar gets the notch padding only when it sits at the top; null leaves padding to
        // the base strategy.
        return mToolbarGravityTop ? rlToolbar : null;
    }

    @Override
    public void toggleToolbar(boolean show) {
        // Updating the flag keeps later keyboard events from undoing this choice.
        hideToolBar = !show;
        if (rlToolbar != null) {
            rlToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
