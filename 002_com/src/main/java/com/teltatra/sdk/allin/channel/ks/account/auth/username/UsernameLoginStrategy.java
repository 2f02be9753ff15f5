/*
 * Login strategy for username and password login on the login panel. login reports the click and
 * works out whether this panel replaced one-tap phone login. Once the privacy check passes, it
 * hands a Bundle of flags to the base class's executeAuthLogin. changeLoginPanel swaps the main
 * panel to phone input login.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.username;

import android.os.Bundle;
import android.view.View;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.PhoneQuickLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginStrategyFactory;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.PrivacyCheckLoginListener;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.List;

public class UsernameLoginStrategy extends BaseThirdPartyLoginStrategy {


    public UsernameLoginStrategy(KSLoginPanelView panelView) {
        super(panelView);
    }

    /**
     * Passes the base class's default view to the panel; with no panel the view is built but not
     * used.
     */
    @Override
    public void createLoginView() {
        View view = getDefaultLoginView();
        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, view);
        }
    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_username");
    }

    @Override
    public void login(boolean autoLogin) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", getLoginType().value());
        KSReport.loginReport("allin_sdk_login_loginchanel_click", params);
        boolean isUsernameExchangeLogin;

        // Automatic login or a null view stack counts as no exchange; otherwise the strategy on
        // top of the stack decides.
        if (autoLogin || LoginPanelController.getInstance().getMainLoginViewTypeStack() == null) {
            //不是换登界面，则不重置隐私协议状态，默认false。
            isUsernameExchangeLogin = false;
        } else {
            BaseLoginStrategy strategy = LoginPanelController.getInstance().getMainLoginViewTypeStack().peek();
            //判断被替换的view是否是一键登陆view
            isUsernameExchangeLogin = strategy instanceof PhoneQuickLoginStrategy;
        }

        boolean supportPhone = getSupportPhoneLogin();
        // Copied into an effectively final local so the anonymous listener can capture it.
        boolean finalIsUsernameExchangeLogin = isUsernameExchangeLogin;
        checkPrivacyPolicyAccepted(new PrivacyCheckLoginListener() {
            @Override
            public void onPositiveClick() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("no_ui_login", autoLogin);
                bundle.putBoolean("support_phone_login", supportPhone);
                // True only for a manual login that did not replace phone login; for example,
                // autoLogin false from a non-phone panel gives true, and autoLogin true always
                // gives false.
                bundle.putBoolean("privacy_check_status", !finalIsUsernameExchangeLogin && !autoLogin);
                bundle.putBoolean("option_support_phone_password_login", KSApiProxy.isPhonePasswordLoginEnable());
                bundle.putBoolean("package_username_login_enabled", KSApiProxy.isUsernameAllow());

                executeAuthLogin(autoLogin, bundle);
            }
        });
    }

    /**
     * Phone login needs isShowBlackTagLogin, and a non-empty game login list must also contain
     * "phone"; for example, the list [username] gives false even with the flag on.
     */
    private boolean getSupportPhoneLogin() {
        List<String> gameSpecifiedLoginList = LoginPanelController.getInstance().getGameSpecifiedLoginList();
        if (gameSpecifiedLoginList == null || gameSpecifiedLoginList.isEmpty()) {
            return KSApiProxy.isShowBlackTagLogin();
        }

        return gameSpecifiedLoginList.contains("phone")
            && KSApiProxy.isShowBlackTagLogin();

    }

    @Override
    public LoginType getLoginType() {
        return LoginType.USERNAME;
    }

    @Override
    public void changeLoginPanel(LoginType loginType, String passportUid, String loginName) {
        // The loginType argument is ignored; every change request opens phone input login built
        // with the given uid and login name.
        BaseLoginStrategy phoneLogin = LoginStrategyFactory.newPhoneInputLogin(getLoginPanelView(), passportUid, loginName);
        LoginPanelController.getInstance().changeMainLoginViewType(phoneLogin);
    }

    @Override
    public String drawableIconId() {
        return "allin_teltatra_kssdk_main_login_username_icon";
    }

    @Override
    public String loadPluginClassName() {
        return "com.teltatra.sdk.allin.channel.ks.username.UsernameLoginImpl";
    }


    @Override
    public String mainLoginText() {
        return "账密登录";
    }

}
