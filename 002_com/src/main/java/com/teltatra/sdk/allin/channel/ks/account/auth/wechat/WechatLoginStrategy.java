/*
 * Supplies the Wechat option of the KS login panel: it restyles the default login view with its
 * own background, and on login runs the privacy-policy check before handing off to the inherited
 * third-party auth flow. Login goes ahead only when AppInstallHelper reports the Wechat app
 * installed; otherwise a localized error toast is shown and nothing else happens. The remaining
 * overrides return fixed values that the base strategy and the panel read: the login type, icon
 * and layout names, a label and a class name.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.wechat;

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

public class WechatLoginStrategy extends BaseThirdPartyLoginStrategy {

    public WechatLoginStrategy(KSLoginPanelView frameView) {
        super(frameView);
    }

    @Override
    public void createLoginView() {
        // The base class builds the view, and only the background of its ll_content container is
        // swapped here, so the default layout must contain that id.
        View view = getDefaultLoginView();
        Activity activity = getLoginPanelView().getActivity();

        ViewGroup llLayout = view.findViewById(ResUtil.getId(getActivity(), "ll_content"));
        llLayout.setBackgroundResource(ResUtil.getDrawable(activity, "allin_teltatra_kssdk_main_login_wechat_bg"));

        // The panel is notified last, so it receives the view with the background already applied.
        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, view);
        }
    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_wechat");
    }

    @Override
    public void login(boolean noUiLogin) {
        checkPrivacyPolicyAccepted(() -> goLogin(noUiLogin));
    }

    private void goLogin(boolean noUiLogin) {
        if (AppInstallHelper.wechatInstalled(KSApiProxy.getContext())) {
            executeAuthLogin(noUiLogin, null);
        } else {
            ToastManager.showToast(KSApiProxy.getContext(), LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_wx_login_error"));
        }
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.WECHAT;
    }

    @Override
    public String drawableIconId() {
        return "allin_teltatra_kssdk_main_login_wechat_icon";
    }

    @Override
    public String mainLoginText() {
        return "微信登录";
    }

    @Override
    public String loadPluginClassName() {
        return "com.teltatra.sdk.allin.channel.ks.wechat.WechatLoginImpl";
    }
}
