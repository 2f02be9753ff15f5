/*
 * Login option for LoginType.OPPO. It inflates its own main view, whose content area starts login
 * when tapped. Its login reports the click, waits for privacy-policy acceptance, and then runs the
 * shared auth flow with no extra bundle.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.oppo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

public class OppoLoginStrategy extends BaseThirdPartyLoginStrategy {

    public OppoLoginStrategy(KSLoginPanelView loginView) {
        super(loginView);
    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_oppo");
    }

    @Override
    public void createLoginView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_mainlogin_oppo_view"),
                null);
        ViewGroup llContent = rootView.findViewById(ResUtil.getId(getActivity(), "ll_content"));
        // A tap on the content area calls login(false), the same path as a login requested with
        // UI.
        llContent.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                OppoLoginStrategy.this.login(false);
            }
        });
        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, rootView);
        }
    }

    @Override
    public void login(boolean noUiLogin) {
        // The click is reported before the privacy check, so it is logged even when the check
        // never goes on to goLogin.
        KSReport.loginReport("allin_sdk_oppo_quick_login_click", null);
        this.checkPrivacyPolicyAccepted(()->goLogin(noUiLogin));
    }

    private void goLogin(boolean noUiLogin) {
        // null is passed as the bundle, so unlike the app strategy, no install flag is sent.
        executeAuthLogin(noUiLogin, null);
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.OPPO;
    }

    @Override
    public String loadPluginClassName() {
        return "com.teltatra.sdk.allin.channel.ks.oppo.OppoLoginImpl";
    }

    /**
     * This and drawableIconId return empty strings, so this strategy supplies no main-button text
     * or icon name.
     */
    @Override
    public String mainLoginText() {
        return "";
    }

    @Override
    public String drawableIconId() {
        return "";
    }
}
