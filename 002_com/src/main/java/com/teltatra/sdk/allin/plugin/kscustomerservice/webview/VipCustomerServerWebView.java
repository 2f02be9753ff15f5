/*
 * Adds a bottom bar of back, forward, reload and return-to-game buttons under the title-bar web
 * view. The bar's layout is looked up by name at runtime. After the base initView, the bar is
 * wired to the AllinWebView: completed page loads enable the buttons when history allows, and
 * clicks navigate, reload or close the container. The bar is then appended to the root layout when
 * that root is a ViewGroup.
 */
package com.teltatra.sdk.allin.plugin.kscustomerservice.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;

public class VipCustomerServerWebView extends SimpleTitleBarWebView {
    private static final String TAG = "VipCustomerServerWebActivity";

    public VipCustomerServerWebView(Context context, WebViewConfig webViewConfig, TitleBarConfig titleBarConfig) {
        super(context, webViewConfig, titleBarConfig);
    }

    @Override
    public void initView(Object configContext) {
        super.initView(configContext);
        // Called after the base setup, so the bar uses whatever web view and root layout that
        // setup left in place.
        initVipCustomServiceView();
    }

    private void initVipCustomServiceView() {
        final Context context = getContext();
        final AllinWebView allinWebView = getAllinWebView();
        final int res = ResUtil.getLayout(context, "activity_customer_service_vip_bottom_bar");
        // A resource id of zero or below is treated as not found: the bar is skipped and the view
        // stays a plain title-bar web view.
        if (res <= 0) {
            Flog.d(TAG, "not found activity_customer_service_vip_bottom_bar");
            return;
        }
        // Inflated with no parent, so it takes its layout params from the addView call at the end.
        final View bottonView = LayoutInflater.from(context).inflate(res, null);

        LinearLayout backArea = bottonView.findViewById(ResUtil.getId(context,bottonView, "vip_backArea"));
        LinearLayout forwardArea = bottonView.findViewById(ResUtil.getId(context,bottonView, "vip_forwardArea"));
        LinearLayout reloadArea = bottonView.findViewById(ResUtil.getId(context,bottonView, "vip_reloadArea"));
        LinearLayout backgameArea = bottonView.findViewById(ResUtil.getId(context,bottonView, "vip_backgame"));

        // Back and forward start disabled and dimmed to 30% opacity until a completed load shows
        // there is history to move through.
        backArea.setEnabled(false);
        backArea.setAlpha(0.3f);

        forwardArea.setEnabled(false);
        forwardArea.setAlpha(0.3f);

        // After each completed load, back and forward are enabled at full opacity only when the
        // history allows that step, and reload is restored, undoing the dimming done by its click
        // handler.
        allinWebView.setLoadUrlCompletedListener(v -> {
            if (allinWebView.canGoBack()){
                backArea.setAlpha(1.0f);
                backArea.setEnabled(true);
            }

            if (allinWebView.canGoForward()){
                forwardArea.setAlpha(1.0f);
                forwardArea.setEnabled(true);
            }

            reloadArea.setAlpha(1.0f);
            reloadArea.setEnabled(true);
        });

        //底部操作按钮事件监听
        backArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                // History is checked again at click time, because button state is only refreshed
                // when a load completes.
                if (allinWebView.canGoBack()) {
                    allinWebView.goBack();
                }
            }
        });

        forwardArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                if (allinWebView.canGoForward()) {
                    allinWebView.goForward();
                }
            }
        });

        reloadArea.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                allinWebView.reload();

                // Reload is disabled and dimmed as soon as it starts, so repeated taps cannot
                // stack reloads; the load-completed listener turns it back on.
                reloadArea.setEnabled(false);
                reloadArea.setAlpha(0.3f);
            }
        });

        backgameArea.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(final View v) {
                // Closes the whole container through the base class instead of navigating the
                // page.
                VipCustomerServerWebView.this.onCloseContainer();
            }
        });

        // The bar is attached only when the root is a ViewGroup; otherwise it is inflated and
        // wired but never shown.
        if (mLayoutRootView instanceof ViewGroup) {
            ((ViewGroup) mLayoutRootView).addView(bottonView);

        }
    }
}
