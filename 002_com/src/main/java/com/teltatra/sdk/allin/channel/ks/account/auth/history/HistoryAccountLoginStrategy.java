/*
 * Offers a login mode that signs the user in again from a stored list of past accounts.
 * createLoginView inflates the layout and wires the arrow, "other login" and login controls, and
 * updateLoginBean picks the account shown in mLoginAccountItemView. The arrow opens a popup
 * listing mAccountHistoryBeanList; its callbacks delete entries through HistoryLoginPresenter,
 * pick an account, or fall back to the other login types. login takes mAccountHistoryBean and, for
 * the OPPO type, first checks the union platform account id against a cached id. It then exchanges
 * the stored refresh token with the game host and hands the outcome to mAuthLoginResultListener
 * through callbackLoginResult. setAccountHistoryBeanList must be given a non-null list before
 * createLoginView, since updateLoginBean reads the list's size directly.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.auth.auto.AutoLoginHelper;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.views.HistoryAccountsPopupWindow;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.views.LoginAccountHistoryView;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.views.LoginAccountItemView;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.helpers.LoginPanelController;
import com.teltatra.sdk.allin.channel.ks.account.request.LoginRequest;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.union.UnionPlatformManager;
import com.teltatra.sdk.allin.channel.ks.union.interfaces.OnUnionPlatformGetAccountIdListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类介绍 ： 历史记录实现类
 */

public class HistoryAccountLoginStrategy extends BaseLoginStrategy {
    private static final String TAG = "HistoryAccountAuthLoginImpl";

    //登录记录 全部 list
    private List<AccountHistoryBean> mAccountHistoryBeanList;

    //当前使用账上对应的 bean
    private AccountHistoryBean mAccountHistoryBean;

    /**
     * Shows the current account and also serves as the popup's anchor and width source.
     */
    private LoginAccountItemView mLoginAccountItemView;

    /**
     * The open history popup, or null; its dismiss listener clears it, so it is non-null only
     * while a popup created here is showing.
     */
    private HistoryAccountsPopupWindow mHistoryPop;

    public HistoryAccountLoginStrategy(KSLoginPanelView loginPanelView) {
        super(loginPanelView);
    }

    /**
     * Stores the reference as given; updateLoginBean and the popup read this field directly.
     */
    public void setAccountHistoryBeanList(List<AccountHistoryBean> accountHistoryBeanList) {
        this.mAccountHistoryBeanList = accountHistoryBeanList;
    }

    /**
     * The empty list returned for null is not stored in the field, so changes made to it are lost.
     */
    public List<AccountHistoryBean> getAccountHistoryBeanList() {
        //如果list为null，则new集合返回；不为null，则返回 list
        return mAccountHistoryBeanList == null ? new LinkedList<AccountHistoryBean>() : mAccountHistoryBeanList;
    }

    /**
     * History mode has no main-button text, icon or quick-login layout, so these three methods
     * return empty values.
     */
    @Override
    public String mainLoginText() {
        return "";
    }

    @Override
    public String drawableIconId() {
        return "";
    }

    @Override
    public int quickLoginLayoutId() {
        return -1;
    }


    /**
     * Inflates the history layout, reports the show event with result 1, then hands the root view
     * to the panel.
     */
    @Override
    public void createLoginView() {
        View root = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_kssdk_login_history_view"), null);
        initView(root);
        HashMap<String, Object> args = new HashMap<>();
        args.put("result", 1);
        KSReport.loginReport("allin_sdk_login_history_show", args);

        if (null != mLoginPanelView) {
            mLoginPanelView.onLoginViewCreated(HistoryAccountLoginStrategy.this, root);
        }
    }

    private void initView(View root) {
        mLoginAccountItemView = root.findViewById(ResUtil.getId(root.getContext(), "login_item_view"));
        mLoginAccountItemView.setInvisibleLabel(true);
        // 设置显示当前账号
        updateLoginBean(null);

        ImageView ivArrow = root.findViewById(ResUtil.getId(root.getContext(), "iv_arrow"));
        ivArrow.setOnClickListener(v -> {
            showHistoryView();
            KSReport.loginReport("allin_sdk_login_history_open_click", null);
        });

        TextView login_help_tv = root.findViewById(ResUtil.getId(root.getContext(), "tv_login_other"));
        // "Other login" returns the panel to the login type choice and closes any open popup.
        login_help_tv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                backLoginType();
                KSReport.loginReport("allin_sdk_login_history_othertype_click", null);
            }
        });

        TextView tv_login = (TextView) root.findViewById(ResUtil.getId(root.getContext(), "tv_login"));
        tv_login.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                //如果历史账号是展开状态，点击登录直接关闭历史账号框
                Stack<BaseLoginStrategy> viewTypeStack = LoginPanelController.getInstance().getMainLoginViewTypeStack();
                if (null != viewTypeStack && !viewTypeStack.isEmpty()) {
                    BaseLoginStrategy topStrategy = viewTypeStack.peek();
                    if ((topStrategy instanceof HistoryAccountLoginStrategy)) {
                        HistoryAccountLoginStrategy authLoginStrategy = (HistoryAccountLoginStrategy) topStrategy;
                        if (null != authLoginStrategy.getHistoryPop()) {
                            authLoginStrategy.getHistoryPop().dismiss();
                        }
                    }
                }
                login(false);
            }
        });
    }

    /**
     * Asks the panel to go back to the login type choice, then closes the popup.
     */
    private void backLoginType() {
        KSLoginPanelView loginPanelView = getLoginPanelView();
        if (null != loginPanelView) {
            loginPanelView.backLoginType();
        }

        // The field is copied to a local because dismissing runs the listener that sets
        // mHistoryPop to null.
        HistoryAccountsPopupWindow historyPop = mHistoryPop;
        if (null != historyPop) {
            historyPop.dismiss();
        }
    }

    /**
     * Closes any previous popup, then builds a new one as wide as the item view and shows it over
     * that view.
     */
    private void showHistoryView() {
        HistoryAccountsPopupWindow historyPop = mHistoryPop;
        if (null != historyPop) {
            // The old popup's dismiss listener also clears mHistoryPop, so it has to run before
            // the new popup is assigned, or it would drop the new reference.
            historyPop.dismiss();
        }
        mHistoryPop = new HistoryAccountsPopupWindow(mLoginAccountItemView.getContext(), mLoginAccountItemView.getWidth(), mLoginAccountItemView);
        mHistoryPop.setOnDismissListenerProxy(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHistoryPop = null;
            }
        });
        // 获取 账号列表 view并将展开的账号列表数据实时刷新 --保存在本地数据库
        LoginAccountHistoryView historyView = mHistoryPop.getHistoryView();
        // The popup lists the same list object this strategy holds.
        historyView.setData(mAccountHistoryBeanList);
        historyView.setAccountListener(new LoginAccountHistoryView.KwaiHistoryAccountListener() {
            @Override
            public void itemDelete(int position, List<AccountHistoryBean> list) {
                Flog.d(TAG, "itemDelete: position" + position);
                //更新存储的登录账号信息列表
                HistoryLoginPresenter.getInstance().updateLoginAccountInfo(list);
                updateLoginBean(null);
                KSReport.loginReport("allin_sdk_login_history_detele_complete_click", null);
                //list为空时，直接回到正常登录模式
                if (list.isEmpty()) {
                    if (null != mHistoryPop) mHistoryPop.dismiss();
                    backLoginType();
                }
            }

            @Override
            public void itemClick(AccountHistoryBean bean) {
                if (null != bean) {
                    Flog.d(TAG, "itemClick:" + bean.getUserName() + " " + bean.getKwaiLoginType());
                    // 设置头像和用户名
                    updateLoginBean(bean);
                    hideHistoryView();
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("loginType", bean.getKwaiLoginType());
                    KSReport.loginReport("allin_sdk_login_history_choose_click", args);
                }
            }

            @Override
            public void otherAccountLogin() {
                backLoginType();
                if (null != mHistoryPop) mHistoryPop.dismiss();
            }

            @Override
            public void finish() {
                if (null != mHistoryPop) mHistoryPop.dismiss();
            }
        });

        try {
            int[] screenPos = new int[2];
            // A y offset of minus the item height lifts the drop-down up to the view's top; for a
            // 120 px tall item the popup starts 120 px above the view's bottom edge, covering it.
            int marginLeft = -mLoginAccountItemView.getMeasuredHeight();
            mLoginAccountItemView.getLocationInWindow(screenPos);
            HistoryAccountsPopupWindow historyPop1 = mHistoryPop;
            if (null != historyPop1) {
                historyPop1.showAsDropDown(mLoginAccountItemView, 0, marginLeft, Gravity.START | Gravity.LEFT);
            }
            KSReport.loginReport("allin_sdk_login_history_details_show", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only replaces the reference; the shown account changes on the next updateLoginBean call.
     */
    public void updateAccountHistoryBeanList(List<AccountHistoryBean> accountHistoryBeanList) {
        this.mAccountHistoryBeanList = accountHistoryBeanList;
    }

    /**
     * Refreshes the most-used label, then shows the given bean, or the first list entry when null
     * is passed. Even a null result is stored, so with an empty list login only shows the "no
     * history" toast.
     */
    public void updateLoginBean(AccountHistoryBean accountHistoryBean) {
        findMaxLoginCount();
        if (null == accountHistoryBean && mAccountHistoryBeanList.size() != 0) {
            accountHistoryBean = mAccountHistoryBeanList.get(0);
        }

        if (null != accountHistoryBean) mLoginAccountItemView.setItemBean(accountHistoryBean, false);

        mAccountHistoryBean = accountHistoryBean;
    }

    /**
     * Clears the label on every entry and sets it on the one with the strictly highest login
     * count. For counts [2, 5, 5] index 1 is labelled, because a tie does not replace the earlier
     * entry; if every count is 0, no entry is labelled.
     */
    private void findMaxLoginCount() {
        List<AccountHistoryBean> accountHistoryList = getAccountHistoryBeanList();
        int nMaxLoginCount = 0;
        AccountHistoryBean maxLoginCountAccountHistoryBean = null;
        for (int i = 0, size = accountHistoryList.size(); i < size; i++) {
            AccountHistoryBean accountHistoryBean = accountHistoryList.get(i);
            accountHistoryBean.setShowLabel(false);
            if (accountHistoryBean.getLoginCount() > nMaxLoginCount) {
                nMaxLoginCount = accountHistoryBean.getLoginCount();
                maxLoginCountAccountHistoryBean = accountHistoryBean;
            }
        }
        if (null != maxLoginCountAccountHistoryBean)
            maxLoginCountAccountHistoryBean.setShowLabel(true);
    }

    private void hideHistoryView() {
        Flog.d(TAG, "hideHistoryView:");
        if (null != mHistoryPop) mHistoryPop.dismiss();
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.HISTORY;
    }

    @Override
    public void login(boolean isDispatch) {
        Flog.d(TAG, "login");
        // Without a chosen account, login stops at a toast and no result is sent to the listener.
        if (null == mAccountHistoryBean) {
            Context context = KSApiProxy.getContext();
            ToastManager.showToast(context, context.getString(ResUtil.getString(context, "allin_teltatra_kssdk_login_no_history")));
            return;
        }
        //默认历史登录，使用上次登录的记录进行自动登录
        HashMap<String, Object> args = new HashMap<>();
        args.put("loginType", mAccountHistoryBean.getKwaiLoginType());
        KSReport.loginReport("allin_sdk_login_history_click", args);
        LoginType loginType = LoginTypeUtil.transformLoginType(mAccountHistoryBean.getKwaiLoginType());
        // For OPPO the account id is fetched asynchronously, and the token refresh runs only from
        // inside the callback.
        if(loginType == LoginType.OPPO){
            UnionPlatformManager.getInstance().getAccountId(KSApiProxy.getContext(), new OnUnionPlatformGetAccountIdListener() {
                @Override
                public void onResult(String accountId) {
                    // An empty id means the platform session is gone. Auto login is cleared, this
                    // game ID's record is deleted and result 10058 is reported.
                    if(TextUtils.isEmpty(accountId)) {
                        Flog.d(TAG, "accountId is empty");
                        AutoLoginHelper.getInstance().clear();
                        HistoryLoginPresenter.getInstance().deleteLoginAccountInfoByGameID(mAccountHistoryBean.getGameId());
                        callbackLoginResult(10058, "登录信息已过期，请重新登录", null, loginType);
                    }else {
                        // An id that differs from the one cached in MMKV means a different
                        // platform user, which is treated as expired in the same way.
                        String cacheAccountId =  MMKVUtils.getString("all_config_channel", "union_oppo_account_id", "");
                        Flog.d(TAG, "accountId="+accountId+", cacheAccountId="+cacheAccountId);
                        if(!cacheAccountId.equals(accountId)) {
                            AutoLoginHelper.getInstance().clear();
                            HistoryLoginPresenter.getInstance().deleteLoginAccountInfoByGameID(mAccountHistoryBean.getGameId());
                            callbackLoginResult(10058, "登录信息已过期，请重新登录", null, loginType);
                        }else {
                            refreshToken(loginType);
                        }
                    }

                }
            });
        }else {
            refreshToken(loginType);
        }
    }

    /**
     * gameId and refreshToken are read before the request, so the response handler uses the values
     * that were sent. The loading view is shown until either callback runs.
     */
    private void refreshToken(LoginType loginType){
        String gameId = mAccountHistoryBean.getGameId();
        String refreshToken = mAccountHistoryBean.getRefreshToken();
        showLoadingView();
        KwaiHttp.ins().create(LoginRequest.class).refreshToken(ConstantHOST.getHostGame(), KSApiProxy.getAppID(), gameId, refreshToken).subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dismissLoadingView();
                try {
                    // Adds the sent game ID and refresh token to the response, replacing any
                    // values the server returned under these keys;
                    // HistoryLoginPresenter.saveLoginAccountInfo reads refresh_token from a
                    // LoginResult's server data.
                    jsonObject.put("game_id", gameId);
                    jsonObject.put("refresh_token", refreshToken); // refresh_token
                } catch (JSONException e) {
                    Flog.d(TAG, "put json exception: " + e);
                }
                // optInt gives 0 and optString gives "" when the server omits these fields.
                int result = jsonObject.optInt("result");
                String errorMsg = jsonObject.optString("error_msg");
                reportHistoryResult(result);
                callbackLoginResult(result, errorMsg, jsonObject, loginType);
            }

            @Override
            public void onFailure(KwaiNetException e) {
                // Network failures pass the exception's code and message with no server data.
                dismissLoadingView();
                callbackLoginResult(e.getErrorCode(), e.getMessage(), null, loginType);
            }
        });
    }

    /**
     * Wraps the outcome with this strategy as its source, so the listener can tell which strategy
     * produced it; nothing happens without a listener.
     */
    protected void callbackLoginResult(int result, String errorMsg, JSONObject loginResultJson, LoginType loginType) {
        // server data carries tokens, so only its presence is logged
        Flog.d(TAG, "callbackLoginResult -> code=" + result + ", msg=" + errorMsg + ", hasServerData=" + (loginResultJson != null));
        if (null != mAuthLoginResultListener) {
            LoginResult loginResult = new LoginResult(result, errorMsg, loginResultJson, loginType);
            loginResult.setAuthLoginSource(this);
            mAuthLoginResultListener.onResult(loginResult);
        }
    }


    private void showLoadingView(){
        if (getLoginPanelView() != null) {
            getLoginPanelView().showLoading(false);
        }
    }

    private void dismissLoadingView(){
        if (getLoginPanelView() != null) {
            getLoginPanelView().dismissLoading();
        }
    }

    /**
     * Read by the login button handler on whichever history strategy is on top of the controller's
     * stack.
     */
    public HistoryAccountsPopupWindow getHistoryPop() {
        return mHistoryPop;
    }

    /**
     * Reports the result as a string: 100201002 gives "2", 1 gives "1", and any other code gives
     * "3", so result 0 reports "3".
     */
    private void reportHistoryResult(int result){
        HashMap<String, Object> args = new HashMap<>();
        args.put("loginType", mAccountHistoryBean.getKwaiLoginType());
        args.put("result", String.valueOf(result == 100201002 ? 2 : (result == 1 ? 1 : 3)));
        KSReport.loginReport("allin_sdk_login_history_result", args);
    }
}
