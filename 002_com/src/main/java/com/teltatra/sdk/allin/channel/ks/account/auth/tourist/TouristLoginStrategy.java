/*
 * Provides guest login for the KS login panel, with TouristLoginPresenter making the request and
 * this strategy acting as that presenter's view. login records whether the call is UI-less, then
 * runs goLogin through the privacy-policy check. The presenter reports back through showLoading,
 * dismissLoading, loginSuccess or loginFailed. Each outcome ends in loginCallback, which builds a
 * LoginResult for the listener. For a new guest with screenshots enabled, the result waits until a
 * guest voucher card is closed.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.tourist;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.contracts.TouristLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.presenters.TouristLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.views.GuestVoucherView;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import org.json.JSONObject;

/**
 * 游客登录策略实现
 */
public class TouristLoginStrategy extends BaseLoginStrategy implements TouristLoginContract.View {

    private final static String TAG = "TouristLoginStrategy";

    /**
     * Created once in the constructor with this strategy as its view, so presenter callbacks
     * arrive at the overrides below.
     */
    private final TouristLoginPresenter mLoginPresenter;
    /**
     * Set by login and read later in loginCallback, so a second login before the first result
     * arrives changes the flag that both results carry.
     */
    private boolean mNoUiLogin;

    public TouristLoginStrategy(KSLoginPanelView frameView) {
        super(frameView);
        mLoginPresenter = new TouristLoginPresenter(this);
    }

    @Override
    public void createLoginView() {
        //大厅登陆视图修改
        View loginView = getDefaultLoginView();
        //针对游客登陆需要对默认登陆按钮的背景修改
        Activity activity = getLoginPanelView().getActivity();
        ViewGroup relativeLayout = loginView.findViewById(ResUtil.getId(getActivity(),"ll_content"));
        relativeLayout.setBackgroundResource(ResUtil.getDrawable(activity,"allin_teltatra_kssdk_main_login_tourist_bg"));
        if (mLoginPanelView != null) {
            mLoginPanelView.onLoginViewCreated(this, loginView);
        }
    }

    @Override
    public String mainLoginText() {
        return LanguageUtil.getString(getActivity(), "allin_teltatra_kssdk_tourist_login");
    }

    @Override
    public int quickLoginLayoutId() {
        return ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_quick_login_tourist");
    }

    @Override
    public void login(boolean autoLogin) {
        mNoUiLogin = autoLogin;
        checkPrivacyPolicyAccepted(this::goLogin);
    }

    private void goLogin() {
        mLoginPresenter.touristLogin();
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.VISITOR;
    }

    @Override
    public void showLoading() {
        if (getLoginPanelView() != null) {
            // The panel is used only when present; with no panel, the loading state change is
            // skipped.
            getLoginPanelView().showLoading(false);
        }
    }

    @Override
    public void dismissLoading() {
        if (getLoginPanelView() != null) {
            getLoginPanelView().dismissLoading();
        }
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        // Code and message are taken from the response even on success; optInt gives 0 and
        // optString gives an empty string when a key is absent.
        int errCode = jsonObject.optInt("result");
        String errMsg = jsonObject.optString("error_msg");
        // Both flags default to false when absent. Example: option true and new_user true shows
        // the voucher; with new_user missing, the result is sent at once.
        boolean enableScreenshot = KSApiProxy.getAllinOptionJSON().optBoolean("enable_anonymous_account_screenshot");
        boolean isNewUser = jsonObject.optBoolean("new_user");
        if (enableScreenshot && isNewUser) {
            showGuestVoucher(errCode, errMsg, jsonObject);
        } else {
            loginCallback(errCode, errMsg, jsonObject);
        }
    }

    /**
     * 显示游客纪念卡
     */
    private void showGuestVoucher(int errCode, String errMsg, JSONObject jsonObject) {
        String guestNickName = jsonObject.optString("user_name");
        String guestId = jsonObject.optString("game_id");
        // A missing or empty game_id skips the card and reports the result directly.
        if (TextUtils.isEmpty(guestId)) {
            loginCallback(errCode, errMsg, jsonObject);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("guest_name", guestNickName);
        bundle.putString("guest_game_id", guestId);
        GuestVoucherView guestVoucherView = new GuestVoucherView(bundle);
        // The result values are captured here and sent only when the card closes; until then the
        // listener receives nothing.
        guestVoucherView.setViewCloseListener(() -> loginCallback(errCode, errMsg, jsonObject));
        KwaiFrameViewManager.getInstance().add(getActivity(), guestVoucherView);
    }

    @Override
    public void loginFailed(int code, String message) {
        // Failures carry no response data.
        loginCallback(code, message, null);
    }

    private void loginCallback(int errCode, String errMsg, JSONObject jsonObject) {
        // With no listener, the result is logged as an error and dropped.
        if (mAuthLoginResultListener == null) {
            Flog.e(TAG, "Tourist login AuthLoginResultListener is null");
            return;
        }
        LoginResult loginResult = new LoginResult(errCode, errMsg, jsonObject, getLoginType());
        loginResult.setNoUiLogin(mNoUiLogin);
        loginResult.setAuthLoginSource(this);
        mAuthLoginResultListener.onResult(loginResult);
    }

    @Override
    public String drawableIconId() {
        return "allin_teltatra_kssdk_main_login_tourist_icon";
    }


}
