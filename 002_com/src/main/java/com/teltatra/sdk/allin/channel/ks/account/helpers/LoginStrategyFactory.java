/*
 * Creates login strategy objects by LoginType and caches them in one static map, so each type
 * resolves to a single instance until clearCache() empties it. The panel path builds strategies
 * bound to a login view, and the bind path builds a subset with no view. Both paths share the
 * cache, so whichever asks first decides the instance the other receives. Phone types resolve
 * through helpers that choose quick login or number entry from the operator-supplied number and
 * the saved history accounts. The newPhone methods update a cached phone strategy in place or
 * replace it.
 */
package com.teltatra.sdk.allin.channel.ks.account.helpers;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.ks.account.auth.auto.AutoLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseThirdPartyLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryAccountLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.auth.kwai.KwaiAppLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.more.MoreLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.oppo.OppoLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.InputPhoneLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.PhoneQuickLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.phone.operator.OperatorManager;
import com.teltatra.sdk.allin.channel.ks.account.auth.qq.QQLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.qrcode.QrCodeLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.taptap.TapTapLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.TouristLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.username.UsernameLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.wechat.WechatLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginStrategyFactory {
    /**
     * Keyed by the requested LoginType, not by the class built. For example, a PHONE_QUICK_CLICK
     * key can hold an InputPhoneLoginStrategy when no number was available.
     */
    private static final Map<LoginType, BaseLoginStrategy> strategyCache = new HashMap<>();

    public static BaseLoginStrategy createAuthLoginTypeStr(final KSLoginPanelView loginView, String typeString) {
        return createAuthLoginType(loginView, LoginTypeUtil.typeStr2LoginType(typeString));
    }

    public static BaseLoginStrategy createAuthLoginType(final KSLoginPanelView loginView, LoginType loginType) {
        // A cache hit returns the stored instance even if it was created with a different
        // loginView.
        BaseLoginStrategy baseLoginType = strategyCache.get(loginType);
        if (baseLoginType != null) {
            return baseLoginType;
        }

        // Types without a case here return null and are not cached, so a later call tries again.
        // These are UNKNOWN, BLACK_TAG_QUICK_LOGIN, BLACK_TAG, PHONE_PASSWORD and USERNAME_PHONE.
        switch (loginType) {
            case APP:
                baseLoginType = new KwaiAppLoginStrategy(loginView);
                break;
            case VISITOR:
                baseLoginType = new TouristLoginStrategy(loginView);
                break;
            case HISTORY:
                baseLoginType = new HistoryAccountLoginStrategy(loginView);
                break;
            case AUTO:
                baseLoginType = new AutoLoginStrategy(loginView);
                break;
            case WECHAT:
                baseLoginType = new WechatLoginStrategy(loginView);
                break;
            case QQ:
                baseLoginType = new QQLoginStrategy(loginView);
                break;
            case TapTap:
                baseLoginType = new TapTapLoginStrategy(loginView);
                break;
            case QRCODE:
                baseLoginType = new QrCodeLoginStrategy(loginView);
                break;
            case OPPO:
                baseLoginType = new OppoLoginStrategy(loginView);
                break;
            case USERNAME:
                baseLoginType = new UsernameLoginStrategy(loginView);
                break;
            case PHONE_QUICK_CLICK:
            // Both phone types share one builder but are cached under separate keys, so each key
            // may hold a different instance.
            case PHONE_VERIFICATION_CODE:
                baseLoginType = createPhoneLoginStrategy(loginView);
                break;
            case MORE:
                baseLoginType = new MoreLoginStrategy(loginView);
                break;
        }

        if (baseLoginType != null) {
            strategyCache.put(loginType, baseLoginType);
        }

        return baseLoginType;
    }

    /**
     * Serves binding flows with strategies built with a null view. Only APP, WECHAT, QQ, TapTap
     * and USERNAME are built here; any other type that is not already cached gives null.
     */
    public static BaseThirdPartyLoginStrategy createThirdPartyBindStrategy(LoginType loginType) {

        BaseThirdPartyLoginStrategy baseLoginType = (BaseThirdPartyLoginStrategy) strategyCache.get(loginType);
        if (baseLoginType != null) {
            return baseLoginType;
        }

        switch (loginType) {
            case APP:
                baseLoginType = new KwaiAppLoginStrategy(null);
                break;
            case WECHAT:
                baseLoginType = new WechatLoginStrategy(null);
                break;
            case QQ:
                baseLoginType = new QQLoginStrategy(null);
                break;
            case TapTap:
                baseLoginType = new TapTapLoginStrategy(null);
                break;
            case USERNAME:
                baseLoginType = new UsernameLoginStrategy(null);
                break;
        }

        if (baseLoginType != null) {
            strategyCache.put(loginType, baseLoginType);
        }

        return baseLoginType;
    }

    private static BaseThirdPartyLoginStrategy createPhoneLoginStrategy(KSLoginPanelView loginView) {

        // A null view skips the history-account check that the panel path applies.
        if (loginView == null) {
            return createNonPanelPhoneLogin();

        } else {
            return createPanelPhoneLogin(loginView);
        }
    }

    private static BaseThirdPartyLoginStrategy createNonPanelPhoneLogin() {
        String phoneNumber = OperatorManager.getInstance().getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            // 只能输入手机号
            return new InputPhoneLoginStrategy(null);
        } else {
            // 快速登录
            return new PhoneQuickLoginStrategy(null, phoneNumber, 1);
        }
    }

    private static BaseThirdPartyLoginStrategy createPanelPhoneLogin(KSLoginPanelView loginView) {
        // Saved accounts force number entry even when the operator supplies a number.
        if (hasHistoryAccounts()) {
            return new InputPhoneLoginStrategy(loginView);
        }
        String phoneNumber = OperatorManager.getInstance().getPhoneNumber();

        if (TextUtils.isEmpty(phoneNumber)) {
            // 只能输入手机号
            return new InputPhoneLoginStrategy(loginView);
        } else {
            // 快速登录
            return new PhoneQuickLoginStrategy(loginView, phoneNumber, 1);
        }
    }

    private static boolean hasHistoryAccounts() {
        List<AccountHistoryBean> accounts = HistoryLoginPresenter.getInstance().getLoginAccountInfo();
        // A null list and an empty list both count as having no history.
        return accounts != null && !accounts.isEmpty();
    }

    public static BaseThirdPartyLoginStrategy newPhoneInputLogin(KSLoginPanelView loginView) {
        return createOrUpdateInputLogin(loginView, null, null);
    }

    public static BaseThirdPartyLoginStrategy newPhoneInputLogin(KSLoginPanelView loginView, String passportId, String phoneNumber) {
        return createOrUpdateInputLogin(loginView, passportId, phoneNumber);
    }

    /**
     * A cached PHONE_VERIFICATION_CODE input strategy is reused by overwriting its number and
     * passport id, nulls included, and the loginView argument is then ignored. Otherwise a new one
     * is built, with the three-argument constructor used only when a number is given, and it is
     * cached.
     */
    private static BaseThirdPartyLoginStrategy createOrUpdateInputLogin(KSLoginPanelView loginView, String passportId, String phoneNumber) {
        LoginType loginType = LoginType.PHONE_VERIFICATION_CODE;
        BaseLoginStrategy baseLoginStrategy = strategyCache.get(loginType);
        if (baseLoginStrategy instanceof InputPhoneLoginStrategy) {
            InputPhoneLoginStrategy strategy = (InputPhoneLoginStrategy) baseLoginStrategy;
            strategy.setPhoneNumberAndPassportId(phoneNumber, passportId);
            return strategy;
        } else {
            InputPhoneLoginStrategy strategy;
            if (phoneNumber != null) {
                strategy = new InputPhoneLoginStrategy(loginView, passportId, phoneNumber);
            } else {
                strategy = new InputPhoneLoginStrategy(loginView);
            }
            strategyCache.put(loginType, strategy);
            return strategy;
        }
    }

    public static BaseThirdPartyLoginStrategy newPhoneQuickLogin(KSLoginPanelView loginView, String phoneNumber, int fromSource) {
        LoginType loginType = LoginType.PHONE_QUICK_CLICK;
        BaseLoginStrategy baseLoginStrategy = strategyCache.get(loginType);
        // A cached quick strategy keeps its phone number and view, and only its source is updated.
        // Anything else under this key, such as an input strategy stored by
        // createPhoneLoginStrategy, is replaced.
        if (baseLoginStrategy instanceof PhoneQuickLoginStrategy) {
            PhoneQuickLoginStrategy strategy = (PhoneQuickLoginStrategy) baseLoginStrategy;
            strategy.updateSource(fromSource);
            return strategy;
        } else {
            PhoneQuickLoginStrategy strategy = new PhoneQuickLoginStrategy(loginView, phoneNumber, fromSource);
            strategyCache.put(loginType, strategy);
            return strategy;
        }
    }

    public static void clearCache() {
        // Drops every cached strategy. Later calls build fresh instances bound to whatever view
        // they receive.
        strategyCache.clear();
    }

}
