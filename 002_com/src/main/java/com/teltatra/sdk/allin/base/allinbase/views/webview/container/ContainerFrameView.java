/*
 * Hosts a styleable web view inside a KwaiFrameView overlay instead of a separate activity. The
 * constructor captures the web view, its config and the config's container observer.
 * attachActivity injects this frame as the delegate's container. initView registers a lifecycle
 * listener that copies this frame's computed size onto the root view when the host activity's
 * configuration changes. onDetached unregisters that listener and reports destruction to the
 * observer. Back presses and onGoBack share one goBack chain, and finish destroys the web view
 * before closing the frame.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.container;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.javax.annotation.Nonnull;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.observer.ContainerObserver;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.IStyleableWebView;

/**
 * 以 KwaiFrameView 承载 WebView 的容器
 */
public class ContainerFrameView extends KwaiFrameView implements IContainer {

    private static final String TAG = "ContainerFrameView";

    private IStyleableWebView mStyleableWebView;
    private AllinWebView mAllinWebView;
    private WebViewConfig mWebViewConfig;
    private ContainerObserver mContainerObserver;
    private ActivityLifeCycleListenerImpl mActivityLifeCycleListener;

    public ContainerFrameView(@Nonnull IStyleableWebView styleableWebView) {
        super(null);

        mStyleableWebView = styleableWebView;
        // A null web view closes the frame at once; finish() tolerates the still-null observer and
        // web view fields.
        if (mStyleableWebView == null) {
            finish();
            return;
        }

        mAllinWebView = mStyleableWebView.getAllinWebView();

        mWebViewConfig = mStyleableWebView.getWebViewConfig();
        // The observer comes from the config, whereas ContainerActivity takes an observer proxy
        // from the styleable view.
        mContainerObserver = mWebViewConfig.getContainerObserver();
    }

    @Override
    protected void attachActivity(Activity activity) {
        super.attachActivity(activity);
        if (mStyleableWebView instanceof IContainerDelegate) {
            ((IContainerDelegate) mStyleableWebView).inject(this);
        }
    }

    @Override
    protected void initView() {
        mActivityLifeCycleListener =
                new ActivityLifeCycleListenerImpl() {
                    @Override
                    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                        // Only changes in the activity hosting this frame are handled. The root
                        // view then takes the width and height that getLayoutParams computes from
                        // the config or the current orientation.
                        if (activity == getActivity()) {
                            View rootView = mStyleableWebView.getStyledRootView();
                            if (rootView == null) {
                                return;
                            }
                            try {
                                ViewGroup.LayoutParams rootViewLayoutParams =
                                        rootView.getLayoutParams();
                                ViewGroup.LayoutParams containerViewLayoutParams =
                                        getLayoutParams();
                                rootViewLayoutParams.width = containerViewLayoutParams.width;
                                rootViewLayoutParams.height = containerViewLayoutParams.height;
                            } catch (Throwable e) {
                                Flog.e(TAG, "onConfigurationChanged update layout error", e);
                            }
                        }
                    }
                };
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(mActivityLifeCycleListener);
    }

    @Override
    protected View onCreateRootView() {
        return mStyleableWebView.getStyledRootView();
    }

    @Override
    protected String groupId() {
        return "web_view";
    }

    @Override
    protected String viewId() {
        // The id includes this instance's hashCode, so separate containers normally get separate
        // ids within the web_view group.
        return "webview_container_" + hashCode();
    }

    @Override
    protected int backgroundColor() {
        // White is returned whenever the config disables its background colour.
        if (mWebViewConfig.isBackgroundColorEnabled()) {
            return mWebViewConfig.getBackgroundColor();
        } else {
            return Color.WHITE;
        }
    }

    @Override
    protected FrameLayout.LayoutParams getLayoutParams() {
        WebViewConfig webViewConfig = mStyleableWebView.getWebViewConfig();
        // Defaults to landscape when there is no config. SCREEN_ORIENTATION_BEHIND defers to the
        // activity's current orientation, and any other value is mapped by
        // convertScreenOrientationToConfiguration.
        int configuration = Configuration.ORIENTATION_LANDSCAPE;
        if (webViewConfig != null) {
            int screenOrientation = webViewConfig.getScreenOrientation();
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                configuration = getActivity().getResources().getConfiguration().orientation;
            } else {
                configuration = convertScreenOrientationToConfiguration(screenOrientation);
            }
        }
        return mStyleableWebView.getWebViewLayoutParams(configuration);
    }

    /**
     * Maps ActivityInfo request constants to Configuration orientations. The four portrait
     * variants give ORIENTATION_PORTRAIT, and every other value gives ORIENTATION_LANDSCAPE. For
     * example, SCREEN_ORIENTATION_SENSOR_PORTRAIT gives portrait, and
     * SCREEN_ORIENTATION_UNSPECIFIED falls to the default and gives landscape.
     */
    public int convertScreenOrientationToConfiguration(int screenOrientation) {
        int configuration;
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                configuration = Configuration.ORIENTATION_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            default:
                configuration = Configuration.ORIENTATION_LANDSCAPE;
                break;
        }
        return configuration;
    }

    @Override
    protected void onBackPressed() {
        Flog.d(TAG, "onBackPressed");
        goBack();
    }

    private void goBack() {
        // The observer may consume back first, then web history is popped. Only when neither
        // handles it does the frame close.
        if (mContainerObserver != null && mContainerObserver.onBackPressed(mAllinWebView)) {
            return;
        }

        if (mAllinWebView != null && mAllinWebView.handleGoBack()) {
            return;
        }

        finish();
    }

    @Override
    public void finish() {
        if (mContainerObserver != null) {
            mContainerObserver.onFinish();
        }
        // Set to null so a repeated finish() skips destroy.
        if (mAllinWebView != null) {
            mAllinWebView.destroy();
            mAllinWebView = null;
        }
        super.finish();
    }

    @Override
    public void onFinish() {
        Flog.d(TAG, "onFinish");
        finish();
    }

    @Override
    public void onGoBack() {
        Flog.d(TAG, "onGoBack");
        goBack();
    }

    /**
     * Orientation requests from the web side are ignored in this container.
     */
    @Override
    public void setScreenOrientation(int orientation) {
        // do nothing
    }

    public AllinWebView getAllinWebView() {
        return mAllinWebView;
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        Flog.d(TAG, "onDetached");
        // The observer is told of destruction on detach, not in finish, after the lifecycle
        // listener is removed.
        if (mActivityLifeCycleListener != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mActivityLifeCycleListener);
            mActivityLifeCycleListener = null;
        }

        if (mContainerObserver != null) {
            mContainerObserver.onContainerDestroy();
        }
    }
}
