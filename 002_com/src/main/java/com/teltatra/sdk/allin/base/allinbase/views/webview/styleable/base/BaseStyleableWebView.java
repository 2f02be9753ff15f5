/*
 * Builds a vertical LinearLayout that hosts a web view created by WebViewMediator and makes its
 * size, margins, rounded corners and notch handling follow a WebViewConfig. The constructor runs a
 * fixed order: resolve the config, create the mediator and register observers on the web view,
 * build the subclass's root view, run the subclass hook, then let the subclass place the web view
 * and notify the container observer proxy. The hosting container (an Activity or KwaiFrameView) is
 * supplied later through inject() and held weakly, and close, back and orientation requests are
 * forwarded to it only while it is still reachable. Fullscreen video is shown by adding the custom
 * view to the activity's decor view and hiding the web view. Portrait notch adaptation adds a top
 * view or top padding, and landscape reverts whichever of these was applied.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.teltatra.sdk.allin.base.allinbase.entity.NotchProperty;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.NotchStrategy;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.NotchViewStrategy;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.PaddingContentStrategy;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.IContainer;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.IContainerDelegate;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.WebViewObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.ContainerObserverProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.WebChromeClientProxy;

import java.lang.ref.WeakReference;

/**
 * 可配置风格的WebView基类
 * 在BaseStyleableWebView中可以设置WebView容器的尺寸、以及其他一些基本属性，
 * 通过该层的封装，放大了AllinWebView的可配置性和WebView容器的复用性。
 * 在其他应用中，需要控制webview的风格和位置等可继承自BaseStyleableWebView实现
 */
public abstract class BaseStyleableWebView extends LinearLayout implements IStyleableWebView, IContainerDelegate {
    /**
     * Used both as the tag of the added notch view and as the marker on a padding target; the
     * restore step looks for this exact value.
     */
    public static final String NOTCH_VIEW_TAG = "notch_view";
    private static final String TAG = "BaseStyleableWebView";
    protected WebViewConfig mWebViewConfig;
    /**
     * Null until inject() is called; being weak, it does not keep the Activity or KwaiFrameView
     * alive.
     */
    protected WeakReference<IContainer> containerWeakRef;
    protected ContainerObserverProxy mContainerObserverProxy;
    protected WebViewMediator mWebViewMediator;

    protected View mLayoutRootView;

    /**
     * Kept so the web page can be told once that fullscreen video ended, after the view is
     * removed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Non-null while a fullscreen custom view is on screen; it also blocks a second custom view
     * from being shown.
     */
    private View mVideoView;

    /**
     * 标记刘海屏占用的高度
     */
    protected int mPortraitNotchHeight;

    @Override
    public int getPortraitNotchHeight() {
        return mPortraitNotchHeight;
    }

    /**
     * Subclass methods createRootView, initView and attachWebViewToParent run inside this super
     * constructor, before subclass field initializers run, so they must not rely on subclass
     * fields. The mediator is created first because the root layout and the web view attach both
     * need it.
     */
    public BaseStyleableWebView(Context context, WebViewConfig webViewConfig, Object viewConfig) {
        super(context);
        initWebViewConfig(webViewConfig);
        initWebViewMediator();
        initRootLayout();
        initView(viewConfig);
        attachWebView();
    }

    /**
     * 初始化配置
     *
     * @param webViewConfig
     */
    private void initWebViewConfig(WebViewConfig webViewConfig) {
        // A null config is swapped for WebViewConfig.EMPTY, so later code reads config values
        // without null checks.
        if (webViewConfig == null) {
            mWebViewConfig = WebViewConfig.EMPTY;
        } else {
            mWebViewConfig = webViewConfig;
        }
        Flog.d(TAG, "mWebViewConfig = " + mWebViewConfig);
    }

    private void initWebViewMediator() {
        mWebViewMediator = new WebViewMediator(getContext(), mWebViewConfig);
        // The same proxy instance is returned by getContainerObserverProxy and notified in
        // attachWebView.
        mContainerObserverProxy = mWebViewMediator.getContainerObserverProxy();
        mWebViewMediator.addWebViewObserver(new WebViewObserver() {
            @Override
            public void onCloseContainer() {
                BaseStyleableWebView.this.onCloseContainer();
            }

            @Override
            public void setScreenOrientation(int screenOrientation) {
                // Orientation requests from the page are dropped if no container is injected or it
                // has been collected.
                IContainer iContainer = getContainer();
                if (iContainer != null) {
                    iContainer.setScreenOrientation(screenOrientation);
                }
            }
        });
        mWebViewMediator.addWebChromeClient(new WebChromeClientProxy() {

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                try {
                    // Only one custom view at a time: a second request is dismissed at once
                    // through its own callback.
                    if (mVideoView != null) {
                        callback.onCustomViewHidden();
                        return;
                    }
                    mVideoView = view;
                    mCustomViewCallback = callback;
                    Activity activity;
                    IContainer iContainer = getContainer();
                    if (iContainer instanceof Activity) {
                        activity = (Activity) iContainer;
                    } else if (iContainer instanceof KwaiFrameView) {
                        KwaiFrameView kwaiFrameView = (KwaiFrameView) iContainer;
                        activity = kwaiFrameView.getActivity();
                        // A KwaiFrameView container is hidden while the video fills the window;
                        // onHideCustomView shows it again.
                        KwaiFrameViewManager.getInstance().hide(kwaiFrameView.getGroupId(), kwaiFrameView.getViewId());
                    } else {
                        return;
                    }
                    // The decor view is cast to FrameLayout; a failed cast or null activity ends
                    // in the catch below and is only logged.
                    FrameLayout containerLayout = (FrameLayout) activity.getWindow().getDecorView();
                    containerLayout.addView(mVideoView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // The web view is hidden so it does not render under the fullscreen video.
                    mWebViewMediator.getAllinWebView().setVisibility(View.GONE);
                } catch (Exception e) {
                    Flog.e(TAG, "onShowCustomView error", e);
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Nothing was shown, so there is nothing to remove or report.
                if (mVideoView == null) {
                    return;
                }
                try {
                    Activity activity;
                    IContainer iContainer = getContainer();
                    if (iContainer instanceof Activity) {
                        activity = (Activity) iContainer;
                    } else if (iContainer instanceof KwaiFrameView) {
                        KwaiFrameView kwaiFrameView = (KwaiFrameView) iContainer;
                        activity = kwaiFrameView.getActivity();
                        KwaiFrameViewManager.getInstance().show(kwaiFrameView.getGroupId(), kwaiFrameView.getViewId());
                    } else {
                        return;
                    }
                    FrameLayout containerLayout = (FrameLayout) activity.getWindow().getDecorView();
                    // Order: remove the video view, clear the guard field, show the web view
                    // again, then notify the page once and drop the callback.
                    containerLayout.removeView(mVideoView);
                    mVideoView = null;
                    mWebViewMediator.getAllinWebView().setVisibility(View.VISIBLE);
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "onHideCustomView error", e);
                }
            }
        });
    }

    @Override
    public ContainerObserverProxy getContainerObserverProxy() {
        return mContainerObserverProxy;
    }

    /**
     * 初始化根布局
     */
    private void initRootLayout() {
        // createRootView may return this layout itself, in which case addRootView adds nothing.
        mLayoutRootView = createRootView();
        // The outline is set on this layout, so the clip also rounds the web view and any other
        // children.
        setWebViewRoundCorner();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        addRootView();
    }

    private void addRootView() {
        if (mLayoutRootView != this) {
            // Android does not allow adding a view that already has a parent, so the root view is
            // detached from any previous ViewGroup first.
            ViewParent viewParent = mLayoutRootView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(mLayoutRootView);
            }

            addView(mLayoutRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            Flog.d(TAG, "use this view as root");
        }
    }

    /**
     * 设置WebView容器的圆角
     */
    private void setWebViewRoundCorner() {
        final int roundCorner = mWebViewConfig.getWebViewRoundCorner();
        // A corner of 0 or less leaves clipping off. The outline reads the view's current width
        // and height each time it is requested, so the rounding follows resizes.
        if (roundCorner > 0) {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundCorner);
                }
            });
        }
    }

    /**
     * 添加WebView
     */
    private void attachWebView() {
        // The subclass returns the view it actually inserted, which may wrap the web view;
        // observers receive both.
        View webView = attachWebViewToParent(mWebViewMediator.getAllinWebView());
        if (mContainerObserverProxy != null) {
            mContainerObserverProxy.onWebViewAttached(webView, mWebViewMediator.getAllinWebView());
        }
    }

    /**
     * Called during construction; may return this layout or a separate view that addRootView then
     * adds filling this layout.
     */
    protected abstract View createRootView();

    /**
     * Called once from the constructor, after initView; the returned view is passed to container
     * observers.
     */
    protected abstract View attachWebViewToParent(AllinWebView allinWebView);

    /**
     * 子类的一些服务初始化代码可写在这里
     *
     * @param viewConfig 用于子类初始化需要的参数
     */
    public void initView(Object viewConfig) {
    }


    /**
     * 控制容器关闭
     */
    protected void onCloseContainer() {
        Flog.d(TAG, "onCloseContainer");
        // Does nothing when no container is injected or it has been garbage collected.
        IContainer iContainer = getContainer();
        if (iContainer != null) {
            iContainer.onFinish();
        }
    }

    /**
     * 控制容器返回
     */
    protected void onGoBack() {
        Flog.d(TAG, "onGoBack");
        IContainer iContainer = getContainer();
        if (iContainer != null) {
            iContainer.onGoBack();
        }
    }

    protected IContainer getContainer() {
        // Returns null before inject() or once the weakly held container has been collected.
        return containerWeakRef == null ? null : containerWeakRef.get();
    }

    @Override
    public final void inject(IContainer container) {
        // Each call replaces the previous container. A null container only clears the reference,
        // and an unrecognised type is stored but gets no onAttachActivity call.
        containerWeakRef = new WeakReference<>(container);
        if (container instanceof Activity) {
            onAttachActivity((Activity) container);
        } else if (container instanceof KwaiFrameView) {
            onAttachActivity(((KwaiFrameView) container).getActivity());
        } else if (container != null) {
            Flog.e(TAG, "unknown container type: " + container.getClass().getName());
        }
    }

    /**
     * 当WebView被添加到Activity中时回调
     *
     * @param activity
     */
    public void onAttachActivity(Activity activity) {
        // Default only logs; the activity is null when a KwaiFrameView returns none.
        Flog.d(TAG, "onAttachActivity: " + (activity == null ? null : activity.getClass()));
    }

    @Override
    public WebViewConfig getWebViewConfig() {
        return mWebViewConfig;
    }

    @Override
    public FrameLayout.LayoutParams getWebViewLayoutParams(final int screenOrientation) {
        // A non-positive size for the given orientation falls back to MATCH_PARENT, for example
        // width 0 becomes MATCH_PARENT.
        int width = mWebViewConfig.getWidthPixels(screenOrientation);
        if (width <= 0) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        int height = mWebViewConfig.getHeightPixels(screenOrientation);
        if (height <= 0) {
            height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        int top = mWebViewConfig.getMarginTopPixels();
        int left = mWebViewConfig.getMarginLeftPixels();
        Flog.d(TAG, "width: " + width + " height: " + height + " marginLeft: " + left + " marginTop: " + top);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Centering is used only when both margins are negative; for left -1 and top 20 the
        // margins -1 and 20 are applied as given, without centering.
        if (left < 0 && top < 0) {
            params.gravity = Gravity.CENTER;
        } else {
            params.leftMargin = left;
            params.topMargin = top;
            Flog.d(TAG, "marginLeft: " + left + " marginTop: " + top);
        }
        return params;
    }

    @Override
    public AllinWebView getAllinWebView() {
        return mWebViewMediator.getAllinWebView();
    }

    @Override
    public View getStyledRootView() {
        // The styled root is always this layout, not mLayoutRootView.
        return this;
    }

    @Override
    public void close() {
        onCloseContainer();
    }

    public void onAdapterNotchScreenForPortrait(NotchProperty notchProperty) {
        Flog.d(TAG, "onAdapterNotchScreenForPortrait, notchProperty = " + notchProperty);
        if (notchProperty == null) {
            Flog.d(TAG, "notchProperty == null");
            return;
        }

        // Stored before the fullscreen check, so getPortraitNotchHeight and the landscape restore
        // see the height even when no adaptation is done here.
        mPortraitNotchHeight = notchProperty.notchHeight;

        //只对沉浸式全屏窗口适配刘海屏
        if (!mWebViewConfig.isFullScreen()) {
            Flog.d(TAG, "only adapter notch for fullscreen");
            return;
        }

        if (mPortraitNotchHeight == 0) {
            Flog.d(TAG, "notchHeight = 0");
            return;
        }

        Flog.d(TAG, "notchHeight=" + mPortraitNotchHeight);

        NotchStrategy notchStrategy = mWebViewConfig.getNotchStrategy();

        if (notchStrategy == null) {
            Flog.d(TAG, "notchStrategy is null");
            return;
        }

        if (notchStrategy instanceof NotchViewStrategy) {
            Flog.d(TAG, "notchStrategy is NotchViewStrategy");
            //如果设置了NotchViewStrategy的话就单独添加view来适配刘海屏
            NotchViewStrategy notchViewStrategy = (NotchViewStrategy) notchStrategy;
            // Lookup by tag makes repeated portrait calls add the notch view only once.
            View notchView = findViewWithTag(NOTCH_VIEW_TAG);
            //先判断是否已经添加过一次notchView
            if (notchView != null) {
                return;
            }

            notchView = new View(getContext());
            // -1 means no color; a background drawable, if set, is applied afterwards and replaces
            // the color.
            if (notchViewStrategy.getNotchViewColor() != -1) {
                notchView.setBackgroundColor(notchViewStrategy.getNotchViewColor());
            }

            if (notchViewStrategy.getNotchViewBackground() != null) {
                notchView.setBackground(notchViewStrategy.getNotchViewBackground());
            }

            notchView.setTag(NOTCH_VIEW_TAG);
            // Index 0 puts the notch view above every other child of this vertical layout, filling
            // the notch height.
            addView(notchView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPortraitNotchHeight));
        } else if (notchStrategy instanceof PaddingContentStrategy) {
            Flog.d(TAG, "notchStrategy is PaddingContentStrategy");
            //使用PaddingContentStrategy需要重写父类的getNotchTargetViewForPaddingStrategy方法，将需要调整顶部padding的view指定出来
            View target = getNotchTargetViewForPaddingStrategy();

            if (target != null) {
                //先判断是否已经调整过一次padding
                if (target.getTag() != null) {
                    return;
                }
                Flog.d(TAG, "before restore, height: " + target.getHeight() + ", paddingTop: " + target.getPaddingTop());
                // Both top padding and height grow by the notch height so the content area keeps
                // its size. Example: height 120 and notch 80 give height 200 with padding top +80.
                // getHeight() is 0 before the first layout, in which case the new height is just
                // the notch height.
                target.setPadding(target.getPaddingLeft(), target.getPaddingTop() + mPortraitNotchHeight, target.getPaddingRight(),
                        target.getPaddingBottom());

                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = target.getHeight() + mPortraitNotchHeight;
                target.setLayoutParams(layoutParams);
                //设置tag
                target.setTag("notch_view");
                Flog.d(TAG, "after restore, height: " + target.getHeight() + ", paddingTop: " + target.getPaddingTop());

            }
        }
    }

    /**
     * Returning null, as here, makes the padding strategy do nothing.
     */
    public View getNotchTargetViewForPaddingStrategy() {
        return null;
    }

    public void onAdapterNotchScreenForLandscape(NotchProperty notchProperty) {
        Flog.d(TAG, "onAdapterNotchScreenForLandscape, notchProperty = " + notchProperty);
        // Landscape does no notch work of its own; it only reverts the portrait changes.
        restorePortraitNotchChanges();
    }

    private void restorePortraitNotchChanges() {
        // 如果不添加NotchView就没必要恢复回来了.
        Flog.d(TAG, "restorePortraitNotchChanges");
        // A height of 0 means portrait adaptation found no notch, so nothing was changed.
        if (mPortraitNotchHeight == 0) {
            Flog.d(TAG, "notchHeight = 0");
            return;
        }

        Flog.d(TAG, "notchHeight=" + mPortraitNotchHeight);

        NotchStrategy notchStrategy = mWebViewConfig.getNotchStrategy();
        if (notchStrategy == null) {
            Flog.d(TAG, "notchStrategy is null, no need to restore");
            return;
        }

        if (notchStrategy instanceof NotchViewStrategy) {
            Flog.d(TAG, "restore for NotchViewStrategy");
            View notchView = findViewWithTag(NOTCH_VIEW_TAG);
            if (notchView == null) {
                return;
            }

            // The notch view is removed from whatever parent holds it, not necessarily this
            // layout.
            if (notchView.getParent() instanceof ViewGroup) {
                ((ViewGroup) notchView.getParent()).removeView(notchView);
                Flog.d(TAG, "remove notch view");
            }
        } else if (notchStrategy instanceof PaddingContentStrategy) {
            Flog.d(TAG, "restore for PaddingContentStrategy");
            //使用PaddingContentStrategy需要重写父类的getNotchTargetViewForPaddingStrategy方法，将需要调整顶部padding的view指定出来
            View target = getNotchTargetViewForPaddingStrategy();

            if (target != null && NOTCH_VIEW_TAG.equals(target.getTag())) {
                //恢复刘海屏适配之前的样式
                Flog.d(TAG, "before restore, height: " + target.getHeight() + ", paddingTop: " + target.getPaddingTop());
                // Undoes the portrait step by the same stored height, for example 200 back to 120.
                // Clearing the tag lets a later portrait call adjust the target again.
                target.setPadding(target.getPaddingLeft(), target.getPaddingTop() - mPortraitNotchHeight, target.getPaddingRight(),
                        target.getPaddingBottom());

                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = target.getHeight() - mPortraitNotchHeight;
                target.setLayoutParams(layoutParams);
                //清除tag
                target.setTag(null);
                Flog.d(TAG, "after restore, height: " + target.getHeight() + ", paddingTop: " + target.getPaddingTop());

            }
        } else {
            Flog.d(TAG, "unknown notch strategy");
        }
    }
}
