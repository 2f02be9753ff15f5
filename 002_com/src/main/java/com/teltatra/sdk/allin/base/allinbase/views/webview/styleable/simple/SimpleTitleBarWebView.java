/*
 * Shows a web page inside an inflated layout, with a title bar built from a TitleBarConfig and
 * kept in step with the page. initView finds the root and the web view's parent frame, hooks the
 * web view's chrome-client and observer callbacks, then builds the title bar. Page titles,
 * title-refresh events and close-button visibility changes all come back through refreshTitle and
 * onCloseButtonVisibilityChanged. Progress is forwarded to an empty onProgressChanged hook that
 * subclasses can override.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.TitleBar;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.WebViewObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.BaseStyleableWebView;

public class SimpleTitleBarWebView extends BaseStyleableWebView {
    protected LinearLayout mRootLayout;
    protected TitleBar mTitleBar;
    protected FrameLayout mFlWebViewParent;
    private TitleBarConfig mTitleBarConfig;

    public SimpleTitleBarWebView(Context context, WebViewConfig webViewConfig, TitleBarConfig titleBarConfig) {
        super(context, webViewConfig, titleBarConfig);
    }

    @Override
    protected View createRootView() {
        int layoutId = ResUtil.getLayout(getContext(), "allin_teltatra_titlebar_webview");
        View langLayout = LayoutInflater.from(getContext()).inflate(layoutId, null);
        return langLayout;
    }

    @Override
    protected View attachWebViewToParent(AllinWebView allinWebView) {
        // mFlWebViewParent is only assigned in initWebView, so this must run after initView. The
        // web view is inserted at index 0, so in the FrameLayout it is drawn beneath any child
        // already there.
        mFlWebViewParent.addView(allinWebView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mFlWebViewParent;
    }

    @Override
    public void initView(Object viewConfig) {
        mRootLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "base_ll_webview_root"));
        initWebView();
        initTitleBar(viewConfig);
    }

    private void initWebView() {
        mFlWebViewParent = (FrameLayout) findViewById(ResUtil.getId(getContext(), "base_fl_webview_parent"));
        getAllinWebView().addWebChromeClient(new WebChromeClientProxy() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title is used only when the config gives no fixed title and the page
                // title is shorter than 15 characters. For example, "Home" (4) is shown, while a
                // 20-character title is ignored and the current text stays.
                if (TextUtils.isEmpty(mWebViewConfig.getTitle()) && title.length() < 15) {
                    refreshTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                SimpleTitleBarWebView.this.onProgressChanged(newProgress);
            }
        });

        getAllinWebView().addWebViewObserver(new WebViewObserver() {
            @Override
            public void onRefreshTitle(String newTitle) {
                refreshTitle(newTitle);
            }

            @Override
            public void onCloseBtnVisibilityChanged(int visibility) {
                SimpleTitleBarWebView.this.onCloseButtonVisibilityChanged(visibility);
            }
        });
    }

    /**
     * 如有需要改变进度条样式，重写此方法
     */
    public void onProgressChanged(int progress) {

    }

    /**
     * 初始化Titlebar
     */
    private void initTitleBar(Object viewConfig) {
        // The cast fails if the base passes anything but a TitleBarConfig. The title bar is always
        // created, even when disabled; that flag only makes it GONE.
        mTitleBarConfig = (TitleBarConfig) viewConfig;
        mTitleBar = new TitleBar(getContext());
        mTitleBar.setBackgroundColor(mTitleBarConfig.getTitleBarColor());
        mTitleBar.setVisibility(mTitleBarConfig.isTitleBarEnabled() ? VISIBLE : GONE);
        mTitleBar.setTitleVisibility(mTitleBarConfig.isTitleVisible() ? VISIBLE : GONE);
        mTitleBar.setTitleTypeface(mTitleBarConfig.getTitleTypeface());
        mTitleBar.setBackVisibility(mTitleBarConfig.isTitleBackBtnVisible() ? VISIBLE : GONE);
        mTitleBar.setBackImageResourceId(mTitleBarConfig.getTitleBackBtnDrawableName());
        mTitleBar.setCloseVisibility(mTitleBarConfig.isTitleCloseBtnVisible() ? VISIBLE : GONE);
        mTitleBar.setCloseImageResourceId(mTitleBarConfig.getTitleCloseBtnDrawableName());
        mTitleBar.setOnClickBackListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onGoBack();
            }
        });
        mTitleBar.setOnClickCloseListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onCloseContainer();
            }
        });
        // The title from the web view config is shown first; it may be replaced later by page
        // titles or observer refreshes.
        setTitleText(mWebViewConfig.getTitle());
        // Covering mode puts the bar into the same FrameLayout as the web view, at index 0, so
        // whichever of the two is inserted later is drawn underneath. Otherwise the bar becomes
        // the first child of the root LinearLayout.
        if (mTitleBarConfig.isTitleBarCoveringWebView()) {
            mFlWebViewParent.addView(mTitleBar, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            mTitleBar.setBottomLineVisibility(GONE);
        } else {
            mRootLayout.addView(mTitleBar, 0);
        }
    }

    @Override
    public View getNotchTargetViewForPaddingStrategy() {
        return mTitleBar;
    }

    private void setTitleText(String titleStr) {
        String realShowTitle;
        // After the web view reports a timeout, the bar shows an empty title whatever text was
        // requested.
        if (getAllinWebView() != null && getAllinWebView().isTimeout()) {
            realShowTitle = "";
        } else {
            realShowTitle = titleStr;
        }
        mTitleBar.setTitle(realShowTitle);
    }

    public void refreshTitle(String newTitle) {
        // This skips the update when the text is already shown. After a timeout the shown text is
        // "", so a non-empty title still passes through setTitleText, which blanks it again.
        if (newTitle.equals(mTitleBar.getTitle())) {
            return;
        }
        setTitleText(newTitle);
    }

    public void onCloseButtonVisibilityChanged(int visibility) {
        // Observer callbacks may arrive before initTitleBar has created the bar; until then they
        // are ignored.
        if (mTitleBar != null) {
            mTitleBar.setCloseVisibility(visibility);
        }
    }
}
