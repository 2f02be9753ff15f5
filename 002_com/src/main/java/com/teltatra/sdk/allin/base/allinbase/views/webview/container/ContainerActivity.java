/*
 * Full-screen activity that hosts a styleable web view registered with AllinWebViewManager under
 * an id passed as an intent extra. onCreate resolves that web view, its config and its observer
 * proxy, and calls finish() when the extras or the registration are missing. It then applies the
 * configured orientation and wraps the styled root view in a new FrameLayout. Activity results,
 * permission results, configuration changes and destruction are forwarded to the observer proxy.
 * The web view drives the activity through the IContainer methods, and finish destroys the web
 * view and removes its id from the manager.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.container;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.teltatra.sdk.allin.base.allinbase.entity.NotchProperty;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinFullScreenActivity;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.ContainerObserverProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.BaseStyleableWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.base.IStyleableWebView;

public class ContainerActivity extends AllinFullScreenActivity implements IContainer {

    private static final String TAG = ContainerActivity.class.getSimpleName();

    /**
     * WebView id for Intent key，对应 {@link IStyleableWebView}
     */
    public static final String STYLED_WEBVIEW_ID = "styled_webview_id";

    /**
     * Activity重建 key
     */
    private String mStyleableWebViewId;

    private AllinWebView mAllinWebView;
    private WebViewConfig mWebViewConfig;
    private IStyleableWebView mStyleableWebView;
    private ContainerObserverProxy mContainerObserverProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lookup fails, the activity finishes and returns before orientation or layout
        // are applied, leaving the web view fields null.
        if (!initParams()) {
            // 初始化参数失败，关闭Activity
            finish();
            return;
        }

        setupOrientation();
        setContentView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STYLED_WEBVIEW_ID, mStyleableWebViewId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mStyleableWebViewId = savedInstanceState.getString(STYLED_WEBVIEW_ID);
        }
    }

    @Override
    public void onAdapterNotchScreenForPortrait(NotchProperty notchProperty) {
        // Notch adjustments reach the web view only when it extends BaseStyleableWebView; other
        // IStyleableWebView implementations get nothing.
        if (mStyleableWebView instanceof BaseStyleableWebView) {
            ((BaseStyleableWebView) mStyleableWebView).onAdapterNotchScreenForPortrait(notchProperty);
        }
    }

    @Override
    public void onAdapterNotchScreenForLandscape(NotchProperty notchProperty) {
        if (mStyleableWebView instanceof BaseStyleableWebView) {
            ((BaseStyleableWebView) mStyleableWebView).onAdapterNotchScreenForLandscape(notchProperty);
        }
    }

    private void fixAndroidBug5497() {
        AndroidBug5497Workaround.assistActivity(
                this, new AndroidBug5497Workaround.KeyBoardVisibleListener() {
                    @Override
                    public void onChange(boolean showKeyBoard) {
                        if (mContainerObserverProxy != null) {
                            mContainerObserverProxy.onKeyBoardStatusChange(showKeyBoard);
                        }
                    }
                });
    }

    /**
     * Returns false when the intent carries no extras, or when no web view is registered under the
     * id, including a missing id. On success the web view, config and observer proxy all come from
     * that one registered instance.
     */
    private boolean initParams() {
        // 通过Intent传递的Extras来获取AllinWebView以及一些WebView的定制属性
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Flog.d(TAG, "bundle cannot be null for ContainerActivity");
            return false;
        }

        mStyleableWebViewId = bundle.getString(STYLED_WEBVIEW_ID);
        mStyleableWebView =
                AllinWebViewManager.getInstance().getStyleableWebView(mStyleableWebViewId);
        if (mStyleableWebView == null) {
            Flog.d(
                    TAG,
                    "mStyleableWebView not found for StyleableWebViewId: "
                            + mStyleableWebViewId);
            return false;
        }

        mAllinWebView = mStyleableWebView.getAllinWebView();

        mWebViewConfig = mStyleableWebView.getWebViewConfig();
        mContainerObserverProxy = mStyleableWebView.getContainerObserverProxy();
        return true;
    }

    private void setupOrientation() {
        // On API 26 the requested orientation is never set. On other versions the config's
        // orientation is applied unless it equals SCREEN_ORIENTATION_BEHIND, which is treated as
        // no request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Flog.d(TAG, "Cannot set requestedOrientation on Android O for fullscreen activity");
        } else {
            if (mWebViewConfig != null) {
                int orientation = mWebViewConfig.getScreenOrientation();
                if (orientation != ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
                    Flog.d(TAG, "setRequestedOrientation: " + orientation);
                    setRequestedOrientation(orientation);
                }
            } else {
                Flog.d(TAG, "mWebViewConfig is null");
            }
        }
    }

    private void setContentView() {
        setContentView(wrappedContentView());

        // Only web views implementing IContainerDelegate receive this activity as their container,
        // and injection runs after the wrapped root view is already in the content view.
        if (mStyleableWebView instanceof IContainerDelegate) {
            ((IContainerDelegate) mStyleableWebView).inject(this);
        }
    }

    private View wrappedContentView() {
        FrameLayout content = new FrameLayout(this);
        // White counts as the default, so only a non-white config colour is painted on the
        // wrapper. With a null config the wrapper gets no background colour.
        if (mWebViewConfig != null
                && mWebViewConfig.getBackgroundColor() != Color.WHITE) {
            content.setBackgroundColor(mWebViewConfig.getBackgroundColor());
        }
        content.setLayoutParams(
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        View rootView = mStyleableWebView.getStyledRootView();
        // The styled root view can still sit in an earlier parent. A View may have only one
        // parent, so addView would throw unless the view is detached first.
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }

        // The child's layout params come from the web view for the current orientation, the same
        // call adjustViewForOrientationChanged makes after a rotation.
        int orientation = getResources().getConfiguration().orientation;
        content.addView(rootView, mStyleableWebView.getWebViewLayoutParams(orientation));
        return content;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Flog.d(TAG, "onActivityResult");
        if (mContainerObserverProxy != null) {
            mContainerObserverProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Destruction is reported after the base class runs. The web view itself is destroyed in
        // finish, not here.
        Flog.d(TAG, "onDestroy");
        super.onDestroy();
        if (mContainerObserverProxy != null) {
            mContainerObserverProxy.onContainerDestroy();
        }
    }

    /**
     * 处理调用系统默认的回退栈
     */
    @Override
    public void onBackPressed() {
        // Back is tried in order: first a KwaiFrameView shown on top is closed, then web history
        // is popped. Only if neither consumes the press does the default handling run. Unlike
        // goBack, this path never consults the observer proxy.
        Flog.d(TAG, "onBackPressed");
        boolean consume = false;

        // 若主动打开了KwaiFrameView，要先处理KwaiFrameView的返回
        KwaiFrameView kwaiFrameView = KwaiFrameViewManager.getInstance().getTopVisibleView();
        if (kwaiFrameView != null) {
            Activity activity = kwaiFrameView.getActivity();
            Activity lastActivity = ActivityLifeCycleManager.ins().getLastActivity();
            // The frame view is closed only when its activity is a ContainerActivity that is also
            // the last activity the lifecycle manager tracks. A frame shown over some other
            // activity therefore does not swallow this press.
            if (activity instanceof ContainerActivity && activity == lastActivity) {
                kwaiFrameView.finish();
                consume = true;
            }
        }

        if (!consume) {
            // 先回退webView
            if (mAllinWebView != null && mAllinWebView.handleGoBack()) {
                consume = true;
            }
        }

        if (!consume) {
            super.onBackPressed();
        }
    }

    /**
     * 处理WebView、容器回退键的逻辑
     */
    private void goBack() {
        // Handles back requests from the web side. The observer proxy may consume the request
        // first, then web history is popped, and finish() runs only when neither handles it.
        Flog.d(TAG, "goBack");
        if (mContainerObserverProxy != null
                && mContainerObserverProxy.onBackPressed(mAllinWebView)) {
            return;
        }

        if (mAllinWebView != null && mAllinWebView.handleGoBack()) {
            return;
        }

        finish();
    }

    @Override
    public void finish() {
        // The proxy is told before the web view is destroyed. The field is set to null so a
        // repeated finish() skips destroy. The manager entry is removed by id even when initParams
        // failed and the id is null.
        Flog.d(TAG, "finish");
        if (mContainerObserverProxy != null) {
            mContainerObserverProxy.onFinish();
        }
        if (mAllinWebView != null) {
            mAllinWebView.destroy();
            mAllinWebView = null;
        }
        AllinWebViewManager.getInstance().removeStyleableWebView(mStyleableWebViewId);
        super.finish();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // Unlike setupOrientation, requests from the web side skip the API 26 and BEHIND checks.
        Flog.d(TAG, "setScreenOrientation orientation=" + screenOrientation);
        setRequestedOrientation(screenOrientation);
    }

    public AllinWebView getAllinWebView() {
        return mAllinWebView;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Flog.d(TAG, "onRequestPermissionsResult");
        // Permission results reach the proxy only after the base class has handled them.
        if (mContainerObserverProxy != null) {
            mContainerObserverProxy.onRequestPermissionsResult(
                    requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int configuration;
        // When newConfig is null, the resource configuration supplies the orientation, while the
        // proxy still receives newConfig as given.
        if (newConfig != null) {
            configuration = newConfig.orientation;
        } else {
            configuration = getResources().getConfiguration().orientation;
        }
        Flog.d(TAG, "onConfigurationChanged orientation=" + configuration);
        adjustViewForOrientationChanged(configuration);
        if (mContainerObserverProxy != null) {
            mContainerObserverProxy.onConfigurationChanged(newConfig);
        }
    }

    private void adjustViewForOrientationChanged(int configuration) {
        View rootView = mStyleableWebView.getStyledRootView();
        if (rootView == null) {
            return;
        }

        // Only width and height are copied into the existing params object, so its other fields
        // stay as they are. Any exception, such as a null params object, is logged instead of
        // thrown.
        try {
            ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();
            ViewGroup.LayoutParams newLayoutParams =
                    mStyleableWebView.getWebViewLayoutParams(configuration);
            Flog.d(
                    TAG,
                    "onConfigurationChanged update layout"
                            + " width="
                            + newLayoutParams.width
                            + ", height="
                            + newLayoutParams.height);
            rootViewLayoutParams.width = newLayoutParams.width;
            rootViewLayoutParams.height = newLayoutParams.height;
            rootView.requestLayout();
        } catch (Throwable e) {
            Flog.e(TAG, "onConfigurationChanged update layout error", e);
        }
    }
}
