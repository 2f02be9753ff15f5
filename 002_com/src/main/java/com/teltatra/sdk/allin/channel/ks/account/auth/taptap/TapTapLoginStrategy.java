/*
 * Provides the TapTap entry of the KS login panel on the shared third-party strategy base.
 * createLoginView gives the default login view a TapTap background and then hands it to the panel.
 * login runs goLogin through the privacy-policy check, and goLogin starts the base auth flow with
 * a TapTap request scope.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.taptap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;

/**
 * TapTap登录策略实现
 */
public class TapTapLoginStrategy extends BaseThirdPartyLoginStrategy {

    private static final String TAG = "TapTapLoginType";

    public TapTapLoginStrategy(KSLoginPanelView frameView) {
        super(frameView);
    }

    @Override
    public void createLoginView() {
        //大厅登陆视图修改
        View loginView = getDefaultLoginView();
        //TapTap需要对默认登陆按钮的背景修改
        Activity activity = getLoginPanelView().getActivity();
        // The default login view must contain a view whose id is named ll_content; otherwise
        // findViewById returns null and the next line throws.
        ViewGroup relativeLayout = loginView.findViewById(ResUtil.getId(getActivity(),"ll_content"));
        relativeLayout.setBackgroundResource(ResUtil.getDrawable(activity,"allin_teltatra_kssdk_main_login_taptap_bg"));

        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, loginView);
        }

    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_tap");
    }


    @Override
    public void login(boolean autoLogin) {
        // goLogin is passed as a callback, so checkPrivacyPolicyAccepted decides whether and when
        // it runs; no app-install check is made here.
        checkPrivacyPolicyAccepted(() -> goLogin(autoLogin));
    }

    private void goLogin(boolean autoLogin) {
        Bundle bundle = new Bundle();
        // The auth flow receives the scope in the bundle under the key tap_request_scope.
        bundle.putString("tap_request_scope", "tap_login");
        executeAuthLogin(autoLogin,bundle);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.TapTap;
    }

    @Override
    public String drawableIconId() {
        return "allin_teltatra_kssdk_main_login_taptap_icon";
    }

    @Override
    public String loadPluginClassName() {
        return "com.teltatra.sdk.allin.channel.ks.taptap.TapTapLoginImpl";
    }

    @Override
    public String mainLoginText() {
        return "登录";
    }
}
