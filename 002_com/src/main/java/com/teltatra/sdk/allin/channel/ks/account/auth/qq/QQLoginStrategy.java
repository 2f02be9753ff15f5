/*
 * Provides the QQ entry of the KS login panel on the shared third-party strategy base.
 * createLoginView gives the default login view a QQ background and then hands it to the panel.
 * login runs goLogin through the privacy-policy check, and goLogin starts the base auth flow only
 * if the QQ app is installed.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.qq;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.AppInstallHelper;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

/**
 * qq登录策略实现
 */
public class QQLoginStrategy extends BaseThirdPartyLoginStrategy {

    public QQLoginStrategy(KSLoginPanelView loginView) {
        super(loginView);
    }

    @Override
    public void createLoginView() {
        //大厅登陆视图修改
        View loginView = getDefaultLoginView();
        //针对qq登陆需要对默认登陆按钮的背景修改
        Activity activity = getLoginPanelView().getActivity();
        // The default login view must contain a view whose id is named ll_content; otherwise
        // findViewById returns null and the next line throws.
        ViewGroup relativeLayout = loginView.findViewById(ResUtil.getId(getActivity(),"ll_content"));
        relativeLayout.setBackgroundResource(ResUtil.getDrawable(activity,"allin_teltatra_kssdk_main_login_qq_bg"));

        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, loginView);
        }

    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_qq");
    }

    @Override
    public void login(boolean autoLogin) {
        // goLogin is passed as a callback, so checkPrivacyPolicyAccepted decides whether and when
        // it runs.
        checkPrivacyPolicyAccepted(() -> goLogin(autoLogin));
    }

    private void goLogin(boolean autoLogin) {
        // Without the QQ app, no auth is started and only a localized toast is shown, so this path
        // produces no login result.
        if (AppInstallHelper.qqInstalled(KSApiProxy.getContext())) {
            executeAuthLogin(autoLogin, null);
        } else {
            ToastManager.showToast(KSApiProxy.getContext(), LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_qq_login_error"));
        }
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.QQ;
    }

    @Override
    public String drawableIconId() {
        return "allin_teltatra_kssdk_main_login_qq_icon";
    }

    @Override
    public String loadPluginClassName() {
        return "com.teltatra.sdk.allin.channel.ks.qq.QQLoginImpl";
    }

    @Override
    public String mainLoginText() {
        return "QQ登录";
    }
}
