/*
 * A dialog-style view lists the user's login channels, lets them bind or unbind each one, or opens
 * a web page for passport account management. The constructor creates the presenter and loads the
 * starting user info. initView then builds the list adapter from the presenter's default items,
 * and loadItemListSuccess later swaps in a new list. Bind and unbind requests go through the
 * AccountBindManager singleton. A result flag of 1 makes the presenter re-query user info; any
 * other flag goes to showBinderFailedToast. A lifecycle listener registered in initView resizes
 * the dialog on configuration changes and is removed in onDetached.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.notch.strategy.NotchViewStrategy;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.webview.configs.WebViewConfig;
import com.teltatra.sdk.allin.base.allinbase.views.webview.container.ContainerType;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.SimpleTitleBarWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple.TitleBarConfig;
import com.teltatra.sdk.allin.channel.ks.account.bind.AccountBindManager;
import com.teltatra.sdk.allin.channel.ks.account.bind.adapters.BindAccountListViewAdapter;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.BaseItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.ks.account.bind.interfaces.OnAccountManagerListener;
import com.teltatra.sdk.allin.channel.ks.account.bind.interfaces.OnBinderAccountListener;
import com.teltatra.sdk.allin.channel.ks.account.bind.presenters.AccountManagerPresenter;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.LogoutAndCloseBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.ReportActionBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.SaveScreenshotBridge;
import com.teltatra.sdk.allin.channel.ks.user.usercenter.bridges.ShowBindPhoneDialogBridge;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;
import com.teltatra.sdk.allin.channel.ks.webview.WebCookieManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号管理界面
 */
public class AccountManagerView extends KwaiFrameView implements AccountManagerContract.View {
    private static final String TAG = "KSAccountManagerView";
    private //账号绑定列表展示的数据源
            final List<BaseItemBean> mBindChannelBeans = new ArrayList<>();
    private
    /**
     * 账号管理Presenter；
     */
    AccountManagerPresenter mPresenter;
    private
    /**
     * 账号绑定列表适配器
     */
    BindAccountListViewAdapter mListViewAdapter;
    private View
            /**
             * 根视图
             */
            mRootLayout;
    private ActivityLifeCycleListenerImpl
            /**
             * 生命周期监听器
             */
            mActivityLifeCycleListener;
    private OnAccountManagerListener
            /**
             * 账号绑定结果回调
             */
            mOnAccountManagerListener;

    /**
     * The presenter is created and given the user info here, before initView runs, so initView can
     * already read its default item list for the adapter.
     */
    public AccountManagerView(AllinUserInfo allinUserInfo) {
        super(null);
        mPresenter = new AccountManagerPresenter(this);
        mPresenter.loadDefaultUserInfo(allinUserInfo);
    }

    @Override
    protected String groupId() {
        return "account_manager";
    }

    @Override
    protected String viewId() {
        return "ks_account_manager_view";
    }

    @Override
    public View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_account_manager_view"), null);
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    @Override
    public void initView() {
        // mRootLayout must be set before refreshViewSize is first called, because refreshViewSize
        // silently does nothing while it is null.
        mRootLayout = getRootView().findViewById(ResUtil.getId(getActivity(), "root_layout"));
        ImageView closeImgBtn = (ImageView) getRootView().findViewById(ResUtil.getId(getActivity(), "close_btn"));
        closeImgBtn.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                AccountManagerView.this.finish();
            }
        });
        ListView bindListView = (ListView) getRootView().findViewById(ResUtil.getId(getActivity(), "lv_bind_account"));
        mListViewAdapter = new BindAccountListViewAdapter(getActivity(), mPresenter.getDefaultItemList());
        // Items that need a bottom button open the passport web page instead of binding. Other
        // items toggle by their current state: a bound channel opens the unbind confirmation, and
        // an unbound one starts binding directly.
        mListViewAdapter.setOnItemClickListener((position, bean) -> {
            boolean isBind = bean.isBind();
            LoginType loginType = bean.getBindType();
            if (bean.isNeedBottomButton()) {
                openPassportAccountManagerH5();
            } else {
                if (isBind) {
                    doUnBindAccount(loginType);
                } else {
                    doBindAccount(loginType);
                }
            }
        });
        bindListView.setAdapter(mListViewAdapter);
        KSReport.report("allin_sdk_account_mannagement_show", null);
        //设置自适应屏幕旋转
        refreshViewSize(null);
        // The listener resizes the dialog on rotation. It is kept in a field so onDetached can
        // unregister the same instance.
        mActivityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                // Configuration changes for any activity other than the one hosting this view are
                // ignored, so another screen rotating does not resize this dialog.
                if (activity != AccountManagerView.this.getActivity()) {
                    return;
                }
                refreshViewSize(newConfig);
            }
        };
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(mActivityLifeCycleListener);
    }


    /**
     * 根据屏幕方向，调整弹窗View的大小；
     */
    private void refreshViewSize(Configuration newConfig) {
        // Sets only the width of the root layout from a landscape or portrait dimension. The
        // height is left as the layout defines it.
        if (mRootLayout == null) {
            return;
        }
        int desWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int desHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        boolean isLandscape;
        // With no Configuration, as on the first call from initView, orientation is inferred from
        // display metrics. For example, 2340 by 1080 pixels counts as landscape. A later
        // Configuration is trusted through its orientation field instead.
        if (newConfig == null) {
            isLandscape = desWidth > desHeight;
        } else {
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        int dialogWidth;
        if (isLandscape) {
            dialogWidth = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_account_manager_landscape_view_width"));
        } else {
            dialogWidth = getActivity().getResources().getDimensionPixelSize(ResUtil.getDimen(getActivity(), "allin_teltatra_account_manager_portrait_view_width"));
        }
        Flog.v(TAG, "是否是横屏：" + isLandscape + " 弹窗宽度：" + dialogWidth + " 屏幕宽度：" + desWidth + "*" + desHeight);
        // The existing layout params are changed in place, so requestLayout is needed for the new
        // width to be measured and drawn.
        mRootLayout.getLayoutParams().width = dialogWidth;
        mRootLayout.requestLayout();
    }

    /**
     * 打开通行证H5账号管理；
     */
    public void openPassportAccountManagerH5() {
        KSReport.report("allin_sdk_account_management_passport_manage_click", null);
        String targetUrl = ConstantHOST.getPassportAccountManagerUrl();
        WebViewConfig baseWebViewConfig = new WebViewConfig().setUrl(targetUrl)
                .setTitle("星云通行证")
                .setContainerType(ContainerType.DIALOG_FULL_SCREEN)
                .setNotchStrategy(new NotchViewStrategy(0))
                .addBridge(new ReportActionBridge())
                .addBridge(new SaveScreenshotBridge())
                .addBridge(new LogoutAndCloseBridge())
                .addBridge(new ShowBindPhoneDialogBridge(webView -> {
                    // When the page asks to bind a phone, binding runs with the phone verification
                    // code type and reports the click as a bind (0), just like doBindAccount. It
                    // does not notify mOnAccountManagerListener, though.
                    LoginType loginType = LoginType.PHONE_VERIFICATION_CODE;
                    AccountBindManager.getInstance().reportBindClick(loginType, 0);
                    AccountBindManager.getInstance().doBindAccount(loginType, (flag, desc) -> {
                        if (flag == 1) {
                            mPresenter.queryUserInfo();
                            String tip = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_h5_bind_success");
                            ToastManager.showToast(KSApiProxy.getContext(), tip);
                            // The JavaScript callback only runs when the bridge supplied a web
                            // view, so the page hears about success only in that case. On failure
                            // it gets no callback, only a toast.
                            if (webView != null) {
                                // 回调给h5弹窗;
                                webView.evaluateJavascript("bindPhoneCallback", new JSONObject(), null);
                            }
                        } else {
                            showBinderFailedToast(flag, desc, true);
                        }
                    });
                }))
                .addBridgeParameters("getBaseInfo", getBaseInfoParameters())
                .addCookies(WebCookieManager.getDefaultWebCookie());
        TitleBarConfig titleBarConfig = new TitleBarConfig().setTitleBarEnabled(true)
                .setTitleBarCoveringWebView(false)
                .setTitleCloseBtnVisible(true)
                .setTitleBackBtnVisible(false);
        SimpleTitleBarWebView baseTitleBarWebView = new SimpleTitleBarWebView(getActivity(), baseWebViewConfig, titleBarConfig);
        AllinWebViewManager.getInstance().openWebView(getActivity(), baseTitleBarWebView);
    }

    /**
     * A fresh map is built on each call from the current host constant and the channel version
     * reported by KSApiProxy.
     */
    private static Map<String, Object> getBaseInfoParameters() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("host", ConstantHOST.HOST);
        parameters.put("channel-version", KSApiProxy.getChannelVersion());
        return parameters;
    }

    /**
     * 解绑渠道账号
     */
    private void doUnBindAccount(final LoginType loginType) {
        AccountBindManager.getInstance().reportBindClick(loginType, 1);
        KSReport.report("allin_sdk_account_unbind_dialog_show", null);
        String channelName = loginType2ChannelName(loginType);
        // The localized template is expected to hold one format slot, which receives the channel's
        // display name, for example 微信 for WECHAT.
        String message = String.format(LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_unbind_confirm_message"), channelName);
        String title = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_hint_title");
        String cancelText = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_cancel");
        String bindText = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_cancel_bind");
        Bundle params = new Bundle();
        params.putString("tip", title);
        params.putString("message", message);
        UnBindTipDialogView unbindAccountTipView = new UnBindTipDialogView(params);
        unbindAccountTipView.setCancelButton(cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only logs button "1". No request is sent.
                Map<String, Object> map = new HashMap<>();
                map.put("button", "1");
                KSReport.report("allin_sdk_account_unbind_dialog_click", map);
            }
        });
        unbindAccountTipView.setUnBindButton(bindText, new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("button", "0");
                KSReport.report("allin_sdk_account_unbind_dialog_click", map);
                // On flag 1 the presenter re-queries user info so the list can show the channel as
                // unbound. Other flags show a toast with isBind false, so a cancel code of 10001
                // stays silent here. Unbind results are not forwarded to
                // mOnAccountManagerListener.
                AccountBindManager.getInstance().doUnBindAccount(loginType, new OnBinderAccountListener() {
                    @Override
                    public void onResult(int flag, String desc) {
                        if (flag == 1) {
                            mPresenter.queryUserInfo();
                            String tip = LanguageUtil.getString(KSApiProxy.getContext(),
                                    "allin_teltatra_kssdk_unbind_success");
                            ToastManager.showToast(KSApiProxy.getContext(), tip);
                        } else {
                            showBinderFailedToast(flag, desc, false);
                        }
                    }
                });
            }
        });
        KwaiFrameViewManager.getInstance().add(getActivity(), unbindAccountTipView);
    }

    /**
     * Both phone login types share one display name. Any type not listed, including those added
     * later, falls back to the generic 账号.
     */
    private String loginType2ChannelName(LoginType loginType) {
        switch (loginType) {
            case WECHAT:
                return "微信";
            case QQ:
                return "QQ";
            case APP:
                return "快手账号";
            case TapTap:
                return "TapTap";
            case PHONE_VERIFICATION_CODE:
                return "手机号";
            case PHONE_QUICK_CLICK:
                return "手机号";
            default:
                return "账号";
        }
    }

    /**
     * 绑定渠道账号
     */
    private void doBindAccount(LoginType loginType) {
        // Reports a bind click (0) and starts binding at once, with no confirmation.
        AccountBindManager.getInstance().reportBindClick(loginType, 0);
        AccountBindManager.getInstance().doBindAccount(loginType, (flag, desc) ->{
            if (flag == 1) {
                mPresenter.queryUserInfo();
                String tip = LanguageUtil.getString(KSApiProxy.getContext(), "allin_teltatra_kssdk_bind_success");
                ToastManager.showToast(KSApiProxy.getContext(), tip);
            } else {
                showBinderFailedToast(flag, desc, true);
            }
            // The listener gets every bind outcome, success or failure, with isBind true and the
            // raw flag and desc. It is not called for unbind.
            if (mOnAccountManagerListener != null) {
                mOnAccountManagerListener.onResult(loginType, true, flag, desc);
            }
        });
    }

    /**
     * 返回；
     */
    @Override
    protected void onBackPressed() {
        finish();
    }

    /**
     * 关闭界面时，清空缓存数据；
     */
    @Override
    public void finish() {
        // The cached list is cleared before the parent finishes the view, so no stale entries
        // remain if this instance is shown again.
        mBindChannelBeans.clear();
        super.finish();
    }

    @Override
    public void showLoadingView() {
        showLoading(false);
    }

    @Override
    public void dismissLoadingView() {
        dismissLoading();
    }

    @Override
    public void loadItemListSuccess(List<BaseItemBean> itemList) {
        // If the presenter delivers a list before initView has created the adapter, that list is
        // dropped and not queued.
        if (mListViewAdapter == null) {
            return;
        }
        mListViewAdapter.updateAll(itemList);
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * sdk绑定相关错误提醒
     */
    public void showBinderFailedToast(int flag, String desc, boolean isBind) {
        // Callbacks may arrive after this view's activity is no longer valid. In that case the
        // main activity supplies the context for the localized strings and toasts.
        Activity binderAccountActivity = getActivity();
        if (!NoneUtil.isValidActivity(binderAccountActivity)){
            Flog.d(TAG, "bindFailed activity is null");
            binderAccountActivity = ActivityLifeCycleManager.ins().getMainActivity();
        }
        // Flag 10001 shows a cancel toast only when binding, so a cancelled unbind is silent. Flag
        // -10002 shows a network error. Any other flag shows the server's desc when it is
        // non-empty, otherwise a generic bind or unbind failure message.
        if (flag == 10001) {
            if (isBind) {
                String cancelBindText = LanguageUtil.getString(binderAccountActivity, "allin_teltatra_kssdk_bind_cancel");
                ToastManager.showToast(binderAccountActivity, cancelBindText);
            }
        } else if (flag == -10002) {
            String tip = LanguageUtil.getString(binderAccountActivity, "allin_teltatra_kssdk_error_network");
            ToastManager.showToast(binderAccountActivity, tip);
        } else {
            if (!TextUtils.isEmpty(desc)) {
                ToastManager.showToast(binderAccountActivity, desc);
            } else {
                String tip = LanguageUtil.getString(binderAccountActivity, isBind ? "allin_teltatra_kssdk_bind_failed" : "allin_teltatra_kssdk_unbind_failed");
                ToastManager.showToast(binderAccountActivity, tip);
            }
        }
    }

    /**
     * Despite the method name, it stores the OnAccountManagerListener that doBindAccount calls.
     * Passing null turns notifications off.
     */
    public void setOnBinderAccountListener(OnAccountManagerListener listener) {
        this.mOnAccountManagerListener = listener;
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        // Unregistering stops the lifecycle manager from holding this view and calling
        // refreshViewSize after detach. The null check covers a detach before initView has run.
        if (mActivityLifeCycleListener != null) {
            ActivityLifeCycleManager.ins().removeActivityLifeCycleListener(mActivityLifeCycleListener);
        }
    }

}
