/*
 * Opens two web pages in the SDK's WebView container, the user center and the multi-login manager,
 * each as a full-screen dialog with JavaScript bridges, shared base-info parameters and default
 * cookies. The user center is also tied to account events. Once its WebView attaches, a logout
 * listener is registered with KSAccountCallbackManager so that logging out from the page closes
 * the container. When the container finishes, the listener is unregistered and dropped. That
 * listener is the only state the singleton keeps between calls.
 */
package com.teltatra.sdk.allin.channel.ks.user.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.NotchViewStrategy;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewLayoutParams;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.base.allinbase.views.webview.proxys.ContainerObserverProxy;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;
import com.teltatra.sdk.allin.channel.ks.KSAccountCallbackManager;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.GetAccountDeleteSwitchBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.GetGameUIDBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.GetMultiLoginSwitchBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.GetSwitchStatusBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.ReportActionBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.SwitchAccountBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.ToggleAppSwitchBridge;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;
import com.teltatra.sdk.allin.channel.ks.webview.WebCookieManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心
 */
public class KSUserCenterManager {
    private static final String TAG = "KSUserCenterManager";
    /**
     * Built lazily in getInstance, which is synchronized so concurrent first calls cannot create
     * two instances.
     */
    private static KSUserCenterManager instance;
    /**
     * Non-null only from the user center's WebView attaching until the container finishes or a
     * logout fires. registerLogoutListener reuses it while it is set.
     */
    private KSAccountCallbackManager.AccountListenerImpl accountListener;

    private KSUserCenterManager() {

    }

    public static synchronized KSUserCenterManager getInstance() {
        if (instance == null) {
            instance = new KSUserCenterManager();
        }
        return instance;
    }

    /**
     * Builds the user-center WebView config and a title bar that shows only a close button and is
     * drawn transparent over the page, then opens it through AllinWebViewManager. The logout hook
     * is registered later, from onWebViewAttached, not here.
     */
    public void showUserCenter(Activity context) {
        Flog.d(TAG, "showUserCenter");
        // Reported before the container is built, so the show event is logged for every call.
        KSReport.loginReport("allin_sdk_user_center_show", null);
        //获取url
        String url = ConstantHOST.getUserCenterUrl();
        // 容器布局参数定义
        WebViewLayoutParams layoutParams = new WebViewLayoutParams()
                .setHeight(context.getResources().getDimensionPixelSize(ResUtil.getDimen(context, "allin_teltatra_652px")), 2)
                .setWidth(context.getResources().getDimensionPixelSize(ResUtil.getDimen(context, "allin_teltatra_1200px")), 2)
                .setHeight(context.getResources().getDimensionPixelSize(ResUtil.getDimen(context, "allin_teltatra_918px")), 1)
                .setWidth(context.getResources().getDimensionPixelSize(ResUtil.getDimen(context, "allin_teltatra_650px")), 1);
        //WebViewConfig
        WebViewConfig webViewConfig = new WebViewConfig()
                .setUrl(url)
                .setContainerType(ContainerType.DIALOG_FULL_SCREEN)
                .setBackgroundColor(Color.parseColor("#88000000"))
                .setScreenOrientation(3)
                .setWebViewLayoutParams(layoutParams)
                .setWebViewRoundCorner(context.getResources().getDimensionPixelSize(ResUtil.getDimen(context, "allin_teltatra_theme_user_center_corner_size")))
                .setContainerObserver(new ContainerObserverProxy() {
                    @Override
                    public void onWebViewAttached(View webView, AllinWebView allinWebView) {
                        Flog.d(TAG, "user center webview attached");
                        // Registering here rather than in showUserCenter means the listener exists
                        // only once a WebView is available for onLogout to close.
                        registerLogoutListener(allinWebView);
                    }

                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        super.onActivityResult(requestCode, resultCode, data);
                        // After the default handling in super, forwards each activity result the
                        // container receives to the most recent activity tracked by
                        // ActivityLifeCycleManager.
                        ActivityLifeCycleManager.ins().onActivityResult(ActivityLifeCycleManager.ins().getLastActivity(), requestCode, resultCode, data);
                    }

                    @Override
                    public void onFinish() {
                        Flog.d(TAG, "user center activity finish");
                        KSReport.report("allin_sdk_user_center_back_click", null);
                        // Must run before the field is nulled. Nulling first would leave nothing
                        // to pass to unRegisterLoginListener.
                        KSAccountCallbackManager.getInstance().unRegisterLoginListener(accountListener);
                        // Cleared so the next user center builds a new listener bound to its own
                        // WebView.
                        accountListener = null;
                    }
                })
                .addBridge(new GetAccountDeleteSwitchBridge())
                .addBridge(new SwitchAccountBridge())
                .addBridge(new GetMultiLoginSwitchBridge())
                .addBridge(new ReportActionBridge())
                .addBridge(new GetGameUIDBridge())
                .addBridge(new ToggleAppSwitchBridge())
                .addBridge(new GetSwitchStatusBridge())
                .addBridgeParameters("getDefaultHeaders", getBaseInfoParameters())
                .addBridgeParameters("getBaseInfo", getBaseInfoParameters())
                .addCookies(WebCookieManager.getDefaultWebCookie());

        //标题栏配置类
        TitleBarConfig titleBarConfig = new TitleBarConfig()
                .setTitleBarEnabled(true)
                .setTitleBarColor(Color.TRANSPARENT)
                .setTitleVisible(false)
                .setTitleBarCoveringWebView(true)
                .setTitleCloseBtnVisible(true)
                .setTitleBackBtnVisible(false);

        SimpleTitleBarWebView container = new SimpleTitleBarWebView(context, webViewConfig, titleBarConfig);
        AllinWebViewManager.getInstance().openWebView(context, container);
    }


    /**
     * Opens the multi-login manager page with a back button instead of a close button and with a
     * notch strategy. Unlike showUserCenter, it sets no container observer, so it registers no
     * logout listener. It also leaves out the ToggleAppSwitch and GetSwitchStatus bridges and
     * reports no show event.
     */
    public void showMultiLogin(Activity context) {
        String url = ConstantHOST.getMultiLoginManagerUrl();

        final String title = LanguageUtil.getString(context, "allin_teltatra_kssdk_multi_login_title");
        WebViewConfig webViewConfig = new WebViewConfig()
                .setUrl(url)
                .setTitle(title)
                .setContainerType(ContainerType.DIALOG_FULL_SCREEN)
                .setScreenOrientation(3)
                .setNotchStrategy(new NotchViewStrategy(0))
                .addBridge(new GetAccountDeleteSwitchBridge())
                .addBridge(new ReportActionBridge())
                .addBridge(new SwitchAccountBridge())
                .addBridge(new GetMultiLoginSwitchBridge())
                .addBridge(new GetGameUIDBridge())
                .addBridgeParameters("getDefaultHeaders", getBaseInfoParameters())
                .addBridgeParameters("getBaseInfo", getBaseInfoParameters())
                .addCookies(WebCookieManager.getDefaultWebCookie());

        //标题栏配置类
        TitleBarConfig titleBarConfig = new TitleBarConfig()
                .setTitleBarEnabled(true)
                .setTitleVisible(false)
                .setTitleBarColor(Color.TRANSPARENT)
                .setTitleBarCoveringWebView(true)
                .setTitleCloseBtnVisible(false)
                .setTitleBackBtnVisible(true)
                .setTitleBackBtnDrawableName("allin_teltatra_kssdk_web_title_back_icon");

        SimpleTitleBarWebView container = new SimpleTitleBarWebView(context, webViewConfig, titleBarConfig);
        AllinWebViewManager.getInstance().openWebView(context, container);
    }

    /**
     * 获取基本信息参数
     *
     * @return 基本信息参数
     */
    private static Map<String, Object> getBaseInfoParameters() {
        // A new map on each call, so the getDefaultHeaders and getBaseInfo bridges each receive
        // their own instance rather than one shared map.
        Map<String, Object> baseInfo = new HashMap<>();
        baseInfo.put("host", ConstantHOST.HOST);
        baseInfo.put("channel-version", KSApiProxy.getChannelVersion());
        return baseInfo;
    }

    /**
     * 注册登出监听
     * 当用户在webView中退出登录后，关闭webView
     *
     * @param allinWebView WebView
     */
    private void registerLogoutListener(final AllinWebView allinWebView) {
        // Creates the listener only when none exists. Otherwise the existing one, still bound to
        // the WebView it was created for, is registered again.
        if (accountListener == null) {
            Flog.d(TAG, "registerLogoutListener");
            accountListener = new KSAccountCallbackManager.AccountListenerImpl() {
                @Override
                public void onLogout() {
                    if (allinWebView != null) {
                        Flog.d(TAG, "logout close user center webView");
                        allinWebView.closeContainer();
                        // Cleared here too, so a later showUserCenter creates a fresh listener
                        // even if onFinish has not yet run.
                        accountListener = null;
                    }
                }
            };
        }
        // Runs on every call, including when the listener already existed, so how a repeated
        // registration is handled is up to KSAccountCallbackManager.
        KSAccountCallbackManager.getInstance().registerLoginListener(accountListener);
    }

}
