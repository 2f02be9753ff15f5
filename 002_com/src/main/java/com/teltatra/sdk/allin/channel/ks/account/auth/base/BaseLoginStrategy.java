/*
 * Builds the views and shared behaviour for one login entry: a subclass supplies the icon name,
 * label text, quick-login layout and login action, and this class turns them into views hosted by
 * a KSLoginPanelView. When a panel is present, it provides the Activity and runs the privacy
 * check. When the panel is null, the last Activity from KSApiProxy is used and the privacy check
 * passes at once. The login type is stored separately through setLoginType and steers layout
 * choices, and results go to the single AuthLoginResultListener set on the strategy.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.more.MoreLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.AuthLoginResultListener;
import com.teltatra.sdk.allin.channel.ks.account.interfaces.PrivacyCheckLoginListener;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

/**
 * @className BaseLoginStrategy
 * @file BaseLoginStrategy.java
 */
public abstract class BaseLoginStrategy {

    /**
     * 登录管理界面
     */
    protected final KSLoginPanelView mLoginPanelView;
    /**
     * 登录结果监听
     */
    protected AuthLoginResultListener mAuthLoginResultListener;
    /**
     * 登录类型
     */
    protected LoginType mLoginType;

    public BaseLoginStrategy(KSLoginPanelView loginPanelView) {
        mLoginPanelView = loginPanelView;
    }

    /**
     * 获取主登录入口图标的drawable资源名
     *
     * @return drawable资源名
     */
    public abstract String drawableIconId();

    /**
     * 默认的主登录入口布局所展示的文案
     *
     * @return 文案
     */
    public abstract String mainLoginText();

    /**
     * 获取各渠道账号的主要登录界面展示样式
     */
    public abstract void createLoginView();

    /**
     * 登录操作
     *
     * @param noUiLogin 标记是否是无界面登录
     */
    public abstract void login(boolean noUiLogin);

    /**
     * 获取各渠道账号简易登录展示样式，包括简单执行部分登录行为的布局文件
     *
     * @return 布局文件id
     */
    public abstract int quickLoginLayoutId();

    /**
     * 获取登录Panel View
     */
    public KSLoginPanelView getLoginPanelView() {
        return mLoginPanelView;
    }

    /**
     * 返回loginType类型
     */
    public LoginType getLoginType() {
        return mLoginType;
    }

    /**
     * 设置loginType
     */
    public void setLoginType(LoginType loginType) {
        this.mLoginType = loginType;
    }

    /**
     * 界面更新生命周期
     */
    public void finish() {
    }

    /**
     * 检查隐私协议是否被用户点击同意了,如果不需要检查,则回调 【PrivacyCheckLoginListener】 中的 onPositiveClick()即可
     *
     * @param listener 隐私协议勾选结果监听
     */
    public void checkPrivacyPolicyAccepted(PrivacyCheckLoginListener listener) {
        KSLoginPanelView loginPanelView = getLoginPanelView();
        if (loginPanelView != null) {
            // With a panel, the decision and the callback belong to the panel; without one,
            // onPositiveClick runs synchronously inside this call.
            loginPanelView.isCheckPrivacy(listener);
        } else {
            listener.onPositiveClick();
        }
    }

    /**
     * 登录或快速登录View
     *
     * @return 获取所有的登录入口布局
     */
    public View getQuickLoginView() {
        // The special layout is used only when both conditions hold: this strategy has the type
        // compared here, and the panel's main strategy is a MoreLoginStrategy; every other case
        // falls through to the subclass layout.
        if (getLoginType() == LoginType.TapTap) {// Tap 有特殊样式
            KSLoginPanelView loginPanelView = mLoginPanelView;
            if (loginPanelView != null && loginPanelView.getMainLoginStrategy() instanceof MoreLoginStrategy){
                return LayoutInflater.from(getActivity()).inflate(
                        ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_more_login_tap"), null);
            }
        }
        // A layout id of 0 yields an empty View rather than null, so callers can always add the
        // result to a parent; quickLoginLayoutId is called twice and must return the same value
        // each time.
        return quickLoginLayoutId() != 0 ? LayoutInflater.from(getActivity()).inflate(quickLoginLayoutId(), null) : new View(getActivity());// 有的渠道没有简单登录方式，进行异常处理
    }

    /**
     * 获取默认的登录入口布局
     *
     * @return 获取默认的登录入口布局
     */
    protected View getDefaultLoginView() {
        // Inflated with a null root, so layout params on the XML root take effect only once the
        // caller adds the view to a parent.
        View view = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_login_main_view"), null);
        TextView viewNormalLoginTv = view.findViewById(ResUtil.getId(getActivity(), "view_normal_login_tv"));
        String drawableIconId = drawableIconId();
        // With an empty icon name, the label and icon stay as defined in the layout, and only the
        // click handler below is installed.
        if (!TextUtils.isEmpty(drawableIconId)) {
            Drawable drawable = getActivity().getResources().getDrawable(ResUtil.getDrawable(getActivity(), drawableIconId));
            String s = mainLoginText();
            String resWidth;
            // Height is always the 36px dimension and only the width changes, so this type gets a
            // 108x36 icon (3:1) and the others a square 36x36 one.
            if (getLoginType() == LoginType.TapTap) {
                resWidth = "allin_teltatra_108px";
            } else {
                resWidth = "allin_teltatra_36px";
            }
            int height = getActivity().getResources().getDimensionPixelSize(
                    ResUtil.getDimen(getActivity(), "allin_teltatra_36px"));
            int width = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), resWidth));
            // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
            // before that call.
            drawable.setBounds(0, 0, width, height);
            viewNormalLoginTv.setText(s);
            viewNormalLoginTv.setCompoundDrawables(drawable, null, null, null);
        }
        ViewGroup llContent = view.findViewById(ResUtil.getId(getActivity(), "ll_content"));
        // A click anywhere in the content area, not only on the label, starts login with noUiLogin
        // false.
        llContent.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                login(false);
            }
        });
        return view;
    }

    /**
     * 获取子登录入口界面
     *
     * @param parentView 上一级view
     */
    public View getSubLoginView(ViewGroup parentView) {
        // Subclasses without a secondary entry keep this null default.
        return null;
    }

    /**
     * 获取Activity
     */
    protected Activity getActivity() {
        return mLoginPanelView != null ? mLoginPanelView.getActivity() : KSApiProxy.getLastActivity();
    }

    public void setAuthLoginResultListener(AuthLoginResultListener listener) {
        // Holds only one listener; a later call replaces the earlier one.
        this.mAuthLoginResultListener = listener;
    }

    /**
     * 登录方式上报
     */
    public void reportLoginType(LoginType loginType) {
        HashMap<String, Object> param = new HashMap<>();
        // A null type is reported as UNKNOWN, so the event always carries a loginType value.
        param.put("loginType", (loginType == null ? LoginType.UNKNOWN : loginType).value());
        KSReport.loginReport(
                "allin_sdk_login_loginchanel_click",
                param);
    }

}
