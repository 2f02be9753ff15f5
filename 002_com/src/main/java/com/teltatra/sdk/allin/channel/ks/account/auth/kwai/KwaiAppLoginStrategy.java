/*
 * Login option that authorizes through the external app. It builds its entry on the panel's
 * default login view. On login it waits for privacy-policy acceptance, reports the click, and then
 * hands an install flag to the shared auth flow in the base class.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.kwai;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

public class KwaiAppLoginStrategy extends BaseThirdPartyLoginStrategy {

    private static final String TAG = "KwaiAppLoginViewType";

    public KwaiAppLoginStrategy(KSLoginPanelView loginPanelView) {
        super(loginPanelView);
    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_kwai");
    }

    @Override
    public void createLoginView() {
        View rootView = super.getDefaultLoginView();
        Activity activity = getLoginPanelView().getActivity();
        // The default view must contain ll_content. Only its background changes here, and the rest
        // of the layout is reused as it is.
        ViewGroup llContent = rootView.findViewById(ResUtil.getId(getActivity(), "ll_content"));
        llContent.setBackgroundResource(ResUtil.getDrawable(activity, "allin_teltatra_kssdk_main_login_kwai_app_bg"));
        // The panel is told about the view only when one is attached; otherwise the built view is
        // dropped.
        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, rootView);
        }
    }

    @Override
    public void login(boolean noUiLogin) {
        // goLogin is passed as a callback, so nothing happens until the privacy check runs it, not
        // even the click report.
        checkPrivacyPolicyAccepted(()->goLogin(noUiLogin));
    }

    private void goLogin(boolean noUiLogin) {
        // Position "1" and the login type value go with the click event, so reports can tell this
        // option apart.
        HashMap<String, Object> params = new HashMap<>();
        params.put("position", "1");
        params.put("loginType", getLoginType().value());
        KSReport.loginReport("allin_sdk_kwai_quick_login_click", params);
        // Install state is queried again on each login and passed under the key installed_app for
        // the auth flow to read.
        boolean isInstallApp = KSApiProxy.isKwaiAppInstall();
        Bundle bundle = new Bundle();
        bundle.putBoolean("installed_app", isInstallApp);
        executeAuthLogin(noUiLogin, bundle);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.APP;
    }

    @Override
    public String loadPluginClassName() {
        return "com.teltatra.sdk.allin.channel.ks.kuaishou.KwaiAppLoginImpl";
    }

    @Override
    public String mainLoginText() {
        return "快手授权登录";
    }

    @Override
    public String drawableIconId() {
        return "allin_teltatra_kssdk_main_login_kwai_app_icon";
    }
}
