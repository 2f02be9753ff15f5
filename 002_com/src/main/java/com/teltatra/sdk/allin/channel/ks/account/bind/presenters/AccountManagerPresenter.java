/*
 * Builds the rows of an account-binding management screen from a user-info object. queryUserInfo
 * asks the model for fresh user info while the view shows a loading state, then sends the rebuilt
 * rows to the view. loadDefaultUserInfo builds the same kind of list from info the caller already
 * holds, and getDefaultItemList hands that stored list back. getBindItemList walks the login types
 * in panel order and turns each kept type into a channel row with its bound account name and
 * button and unbind flags. dataGroup then splits the rows into a passport group and a third-party
 * group, each led by a header. bindChannelCount and onlyBindChannelItem are reset on every build
 * and are used to lock a lone bound channel.
 */
package com.teltatra.sdk.allin.channel.ks.account.bind.presenters;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.BaseItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.ChannelItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.beans.HeaderItemBean;
import com.teltatra.sdk.allin.channel.ks.account.bind.contracts.AccountManagerContract;
import com.teltatra.sdk.allin.channel.ks.account.bind.models.AccountManagerModel;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.user.infos.AllinUserInfo;
import com.teltatra.sdk.allin.channel.ks.user.interfaces.QueryUserInfoListener;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 账号管理
 */
public class AccountManagerPresenter implements AccountManagerContract.Presenter {

    private static final String TAG = "AccountManagerPresenter";

    private final AccountManagerContract.View mView;
    private final AccountManagerContract.Model mModel;
    // 默认第一次打开账号管理页请求的数据
    private List<BaseItemBean> defaultItemList;
    // 渠道绑定个数统计
    private int bindChannelCount;
    // 只绑定了一个渠道的渠道item
    private ChannelItemBean onlyBindChannelItem;

    public AccountManagerPresenter(AccountManagerContract.View view) {
        mView = view;
        // The model is created here rather than passed in, so each presenter owns its own model.
        mModel = new AccountManagerModel();
    }

    @Override
    public void loadDefaultUserInfo(AllinUserInfo userInfo) {
        // Only this method sets defaultItemList, so getDefaultItemList returns null until it has
        // run; the list from queryUserInfo goes to the view but does not replace this one.
        defaultItemList = getBindItemList(userInfo);
    }

    @Override
    public void queryUserInfo() {
        // Both callbacks dismiss the loading view, so it is never left showing after the model
        // reports back.
        mView.showLoadingView();
        mModel.queryUserInfo(new QueryUserInfoListener() {
            @Override
            public void onSuccess(AllinUserInfo userInfo) {
                mView.dismissLoadingView();
                // 拼装item列表数据
                List<BaseItemBean> itemBeanList = getBindItemList(userInfo);
                // 更新UI
                mView.loadItemListSuccess(itemBeanList);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // On failure only the loading view is dismissed; the rows already on screen and
                // defaultItemList are left unchanged.
                mView.dismissLoadingView();
            }
        });
    }

    @Override
    public List<BaseItemBean> getDefaultItemList() {
        Flog.d(TAG, "getDefaultItemList");
        return defaultItemList;
    }

    // 获取绑定账号项列表
    private List<BaseItemBean> getBindItemList(AllinUserInfo userInfo) {
        // 每次重新统计绑定渠道
        bindChannelCount = 0;
        // Both counters are shared fields, so they must be cleared here or a previous build's
        // bound row would carry over into the lone-channel check.
        onlyBindChannelItem = null;
        List<ChannelItemBean> itemList = new ArrayList<>();
        // The panel ordering sets the row order, and the supported set decides which types appear
        // at all.
        Set<String> loginTypeStrCurSet = LoginTypeUtil.getSupportLoginTypeStrSet();
        for (String loginTypeStr : LoginTypeUtil.getAllLoginPanelSort()) {
            if (!loginTypeStrCurSet.contains(loginTypeStr)) {
                continue;
            }
            LoginType loginType = LoginTypeUtil.typeStr2LoginType(loginTypeStr);
            // 游客不管理
            if (loginType == LoginType.VISITOR) {
                continue;
            }
            String showChannelName = getBindChannelNameByType(loginType);
            // Types that fall to the default branch of getBindChannelNameByType get an empty name
            // and are skipped, so only the types listed in that switch can become rows.
            if (TextUtils.isEmpty(showChannelName)) {
                continue;
            }
            ChannelItemBean channelItemBean = new ChannelItemBean();
            channelItemBean.setChannelName(showChannelName);
            channelItemBean.setBindType(loginType);
            String bindUserName;
            // A username row is added only when the passport account has a username; an account
            // without one gets no username row at all.
            if (loginType == LoginType.USERNAME) { // 用户名账号
                // 非passport账号时，也不能绑定
                bindUserName = getPassportAccountName(userInfo, loginType);
                if (TextUtils.isEmpty(bindUserName)) {
                    continue;
                }
                channelItemBean.setPassport(true);
                channelItemBean.setNeedBottomButton(true);
            } else if ("phone".equals(loginTypeStr)) { // 手机号
                bindUserName = getPassportAccountName(userInfo, loginType);
                channelItemBean.setPassport(true);
                // 如果用户名绑定成功过，不控制
                String bindUserNameByPhone = getPassportAccountName(userInfo, LoginType.USERNAME);
                // The phone row gets a bottom button only when no username is set, phone-password
                // login is enabled and a phone number is bound.
                if (TextUtils.isEmpty(bindUserNameByPhone)
                        && KSApiProxy.isPhonePasswordLoginEnable()) {
                    if (!TextUtils.isEmpty(bindUserName)) {
                        channelItemBean.setNeedBottomButton(true);
                    }
                }
            } else {
                // Every other type reads its account name from the platform account map, keyed by
                // loginType.platform().
                bindUserName = getPlatformAccountName(userInfo, loginType);
                channelItemBean.setPassport(false);
            }
            Flog.v(TAG, "getBindItemList bindUserName=" + bindUserName
                    + ", loginType=" + loginType);
            channelItemBean.setBindAccountName(bindUserName);
            // A row counts as bound only when its account name is non-empty; null and "" both mean
            // unbound.
            if (!TextUtils.isEmpty(bindUserName)) {
                channelItemBean.setBind(true);
                // 手机号、用户名不可解绑
                if ("phone".equals(loginType.type())
                        || loginType == LoginType.USERNAME) {
                    channelItemBean.setCanUnbind(false);
                }
                // After the loop this holds the last bound row, which only matters when exactly
                // one row was bound.
                onlyBindChannelItem = channelItemBean;
                bindChannelCount++;
            }
            itemList.add(channelItemBean);
        }
        // 如果仅绑定了一个渠道，则该渠道不可解绑，但是个性化账号除外
        if (bindChannelCount == 1 && onlyBindChannelItem.getBindType() != LoginType.USERNAME) {
            onlyBindChannelItem.setCanUnbind(false);
        }
        return dataGroup(itemList);
    }

    // 数据分类
    private List<BaseItemBean> dataGroup(List<ChannelItemBean> srcChItemList) {
        List<BaseItemBean> itemList = new ArrayList<>();
        // Null or empty input gives an empty list with no headers.
        if (srcChItemList == null || srcChItemList.isEmpty()) {
            return itemList;
        }
        // 平台通行证渠道组
        List<ChannelItemBean> passportItemGroupList = new ArrayList<>();
        // 第三方渠道组
        List<ChannelItemBean> thirdItemGroupList = new ArrayList<>();
        // Each group keeps the row order produced by getBindItemList.
        for (ChannelItemBean itemBean : srcChItemList) {
            // passport账号
            if (itemBean.isPassport()) {
                passportItemGroupList.add(itemBean);
            } else {
                thirdItemGroupList.add(itemBean);
            }
        }
        // 平台通行证渠道组
        if (!passportItemGroupList.isEmpty()) {
            // The header text and the icon are looked up with the same resource name.
            String showHeaderText = LanguageUtil.getString(KSApiProxy.getContext(),
                    "allin_teltatra_kssdk_account_manager_passport");
            int iconRes = ResUtil.getDrawable(KSApiProxy.getContext(),
                    "allin_teltatra_kssdk_account_manager_passport");
            HeaderItemBean headerItemBean = new HeaderItemBean(showHeaderText, iconRes);
            // The passport header is inserted at index 0, so the passport group always comes
            // before the third-party group.
            itemList.add(0, headerItemBean);
            itemList.addAll(passportItemGroupList);
        }
        // 第三方渠道组
        if (!thirdItemGroupList.isEmpty()) {
            String showHeaderText = LanguageUtil.getString(KSApiProxy.getContext(),
                    "allin_teltatra_kssdk_account_manager_third");
            int iconRes = ResUtil.getDrawable(KSApiProxy.getContext(),
                    "allin_teltatra_kssdk_account_manager_third");
            HeaderItemBean headerItemBean = new HeaderItemBean(showHeaderText, iconRes);
            // The third-party header is appended after any passport rows, giving the layout
            // header, rows, header, rows.
            itemList.add(headerItemBean);
            itemList.addAll(thirdItemGroupList);
        }
        return itemList;
    }

    /**
     * 从用户信息中获取通行证密码账号
     *
     * @param userInfo  用户信息
     * @param loginType 登录类型
     */
    private String getPassportAccountName(AllinUserInfo userInfo, LoginType loginType) {
        // Null user info or a missing passport account yields "", which the caller treats as
        // unbound.
        if (userInfo != null) {
            if (userInfo.getPassportAccount() != null) {
                // 个性化账号
                if (loginType == LoginType.USERNAME) {
                    // Any type other than USERNAME falls through to the phone number, which is how
                    // the phone branch gets its value.
                    return userInfo.getPassportAccount().getUsername();
                }
                // 手机号
                return userInfo.getPassportAccount().getPhoneNumber();
            }
        }
        return "";
    }

    /**
     * 从用户信息中获取第三方渠道账号
     *
     * @param userInfo  用户信息
     * @param loginType 登录类型
     */
    private String getPlatformAccountName(AllinUserInfo userInfo, LoginType loginType) {
        // 第三方渠道账号
        if (userInfo != null && !userInfo.getPlatformAccount().isEmpty()) {
            // The map value is cast to String; a null result counts as unbound in the caller's
            // isEmpty check.
            return (String) userInfo.getPlatformAccount().get(loginType.platform());
        }
        return "";
    }

    // 获取渠道名称
    private String getBindChannelNameByType(LoginType loginType) {
        String stringName;
        // Both phone login types map to the same phone label, so they show the same channel name.
        switch (loginType) {
            case USERNAME: // 个性化账号
                stringName = "allin_teltatra_kssdk_account_manager_personalized_account_text";
                break;
            case PHONE_QUICK_CLICK: // 手机验证码、本机号码一键登录
            case PHONE_VERIFICATION_CODE:
                stringName = "allin_teltatra_kssdk_login_phone_text";
                break;
            case WECHAT:
                stringName = "allin_teltatra_kssdk_login_wx_text";
                break;
            case QQ:
                stringName = "allin_teltatra_kssdk_login_qq_text";
                break;
            case APP:
                stringName = "allin_teltatra_kssdk_login_ks_text";
                break;
            case TapTap:
                //noinspection SpellCheckingInspection
                stringName = "allin_teltatra_kssdk_login_taptap_text";
                break;
            // 其他登录类型不属于账号管理的渠道，不进行设值
            default:
                stringName = "";
                break;
        }
        // An empty name returns "" without a resource lookup; any other name is resolved to
        // localized text.
        if (TextUtils.isEmpty(stringName)) {
            return "";
        } else {
            return LanguageUtil.getString(KSApiProxy.getContext(), stringName);
        }
    }

}
