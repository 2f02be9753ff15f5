/*
 * Holds the login panel's navigation state as a lazily created singleton: a stack of main login
 * strategies, a list of secondary strategies and the set of login types on offer. init() must run
 * first to load the sorted supported type strings. loadLoginStrategy then fills the stack and
 * creates the view of its top. getSubLoginTypes builds the secondary options from the types not on
 * the stack and reports them. The peek, change and push methods reorder the stack as views switch.
 * A non-empty game-specified list limits each pass to the type strings it contains. Strategies
 * come from LoginStrategyFactory's cache, so a type yields the same instance across calls until
 * that cache is cleared.
 */
package com.teltatra.sdk.allin.channel.ks.account.helpers;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryAccountLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryLoginPresenter;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.account.views.KSLoginPanelView;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class LoginPanelController {

    /**
     * Set to the first strategy that loadLoginStrategy places. clear() does not reset it, so it
     * keeps that value until the next load.
     */
    private BaseLoginStrategy mInitMainLoginViewType = null;
    private final Stack<BaseLoginStrategy> mMainLoginViewTypeStack = new Stack<>();// 主视图
    private final List<BaseLoginStrategy> mSubLoginViewTypes = new ArrayList<>();// 子页面

    private final Set<LoginType> mSupportLoginType = new HashSet<>();// 支持的登陆类型集合

    private final List<String> mGameSpecifiedLoginList = new ArrayList<>();//游戏指定登录类型
    /**
     * This stays null until init() runs. loadLoginStrategy and getSubLoginTypes iterate it without
     * a null check.
     */
    private List<String> mLoginTypeList;

    private static class KwaiLoginViewManagerHolder {
        private static final LoginPanelController INSTANCE = new LoginPanelController();
    }

    private LoginPanelController() {
    }

    public static LoginPanelController getInstance() {
        return KwaiLoginViewManagerHolder.INSTANCE;
    }

    public void setGameSpecifiedLoginList(List<String> gameSpecifiedLoginList) {
        // The list is cleared first, so a null or empty argument removes any earlier restriction
        // and every supported type becomes allowed.
        mGameSpecifiedLoginList.clear();
        if (gameSpecifiedLoginList == null || gameSpecifiedLoginList.isEmpty()) {
            return;
        }
        mGameSpecifiedLoginList.addAll(gameSpecifiedLoginList);
    }

    public List<String> getGameSpecifiedLoginList() {
        return mGameSpecifiedLoginList;
    }

    public Stack<BaseLoginStrategy> getMainLoginViewTypeStack() {
        return mMainLoginViewTypeStack;
    }

    public void init() {
        mLoginTypeList = LoginTypeUtil.getSupportedLoginTypesSorted();
    }

    /**
     * Creates the view for one type without touching the stack or the supported-type set.
     */
    public void showLoginType(final KSLoginPanelView loginView, String loginTypeStr) {
        BaseLoginStrategy baseLoginType = LoginStrategyFactory.createAuthLoginTypeStr(loginView, loginTypeStr);
        if (baseLoginType == null) {
            return;
        }
        baseLoginType.createLoginView();
    }

    public void loadLoginStrategy(final KSLoginPanelView loginView) {
        mMainLoginViewTypeStack.clear();
        mSupportLoginType.clear();

        // Only the first type string, in sorted order, that passes the game filter and yields a
        // non-null strategy is used; the break below ends the loop after it.
        for (String loginTypeStr : mLoginTypeList) {
            if (!mGameSpecifiedLoginList.isEmpty() && !mGameSpecifiedLoginList.contains(loginTypeStr)) {
                continue;
            }

            // first
            BaseLoginStrategy baseLoginType = LoginStrategyFactory.createAuthLoginTypeStr(loginView, loginTypeStr);
            if (baseLoginType == null) {
                continue;
            }

            mInitMainLoginViewType = baseLoginType;
            mMainLoginViewTypeStack.push(baseLoginType);
            // When a game list is present, the strategy counts as supported only if its type()
            // name appears in that list.
            if (mGameSpecifiedLoginList.isEmpty()) {
                mSupportLoginType.add(baseLoginType.getLoginType());
            } else if (mGameSpecifiedLoginList.contains(baseLoginType.getLoginType().type())) {
                mSupportLoginType.add(baseLoginType.getLoginType());
            }

            // second
            List<AccountHistoryBean> accounts = HistoryLoginPresenter.getInstance().getLoginAccountInfo();
            // Saved accounts put the history strategy above the initial one, so history becomes
            // the top whose view is created below. Without saved accounts, the initial strategy
            // stays on top.
            if (!accounts.isEmpty()) {
                HistoryAccountLoginStrategy historyAccountLoginStrategy = (HistoryAccountLoginStrategy) LoginStrategyFactory.createAuthLoginType(loginView, LoginType.HISTORY);
                historyAccountLoginStrategy.setAccountHistoryBeanList(accounts);
                mMainLoginViewTypeStack.push(historyAccountLoginStrategy);
                mSupportLoginType.add(historyAccountLoginStrategy.getLoginType());
            }

            BaseLoginStrategy peek = mMainLoginViewTypeStack.peek();
            if (peek != null) {
                peek.createLoginView();
            }

            break;
        }
    }

    /**
     * Moves the strategy just below the top up to the top and returns it, and decides whether the
     * old top stays underneath it. A history top is kept only when the entrance flag is off and
     * saved accounts still exist. Any other top is kept only if it is the initial strategy;
     * otherwise it is dropped. Example with the flag off and saved accounts: [APP, HISTORY], with
     * HISTORY on top, becomes [HISTORY, APP], and APP is returned. With a single entry, that entry
     * is popped and returned, and the stack is left empty.
     */
    public BaseLoginStrategy peekSecondLoginViewType() {
        if (mMainLoginViewTypeStack.isEmpty()) {
            return null;
        }

        Stack<BaseLoginStrategy> tmpStack = new Stack<>();
        // 栈顶
        BaseLoginStrategy peek = mMainLoginViewTypeStack.pop();
        if (!KSApiProxy.qrcodeLoginEntranceEnable() && peek instanceof HistoryAccountLoginStrategy) {
            // 判断是否有历史账号，有才展示
            if (!HistoryLoginPresenter.getInstance().getLoginAccountInfo().isEmpty()) {
                tmpStack.push(peek);
            }
        } else {
            if (peek == mInitMainLoginViewType) {
                tmpStack.push(peek);
            }
        }

        if (mMainLoginViewTypeStack.isEmpty()) {
            return peek;
        }
        // 第二个
        BaseLoginStrategy result = mMainLoginViewTypeStack.pop();

        // 重新组装主视图路
        while (!tmpStack.isEmpty()) {
            mMainLoginViewTypeStack.push(tmpStack.pop());
        }
        mMainLoginViewTypeStack.push(result);
        return result;
    }

    /**
     * Builds a strategy for every allowed type not already on the main stack, reports the offered
     * codes, and returns the controller's own list, which the next call clears.
     */
    public List<BaseLoginStrategy> getSubLoginTypes(final KSLoginPanelView loginView) {
        // 清空上一次保存的子视图
        mSubLoginViewTypes.clear();
        //获取子页面
        for (String loginTypeStr : mLoginTypeList) {
            if (!mGameSpecifiedLoginList.isEmpty() && !mGameSpecifiedLoginList.contains(loginTypeStr)) {
                continue;
            }
            LoginType loginType = LoginTypeUtil.typeStr2LoginType(loginTypeStr);
            if (loginType == null) {
                continue;
            }
            // Matching is by type() ignoring case. For example, with PHONE_QUICK_CLICK on the
            // stack, PHONE_VERIFICATION_CODE is left out because both are "phone".
            if (!mainLoginTypeContains(loginType)) {
                BaseLoginStrategy loginViewStrategy = LoginStrategyFactory.createAuthLoginType(loginView, loginType);
                if (loginViewStrategy == null) {
                    continue;
                }

                mSubLoginViewTypes.add(loginViewStrategy);
            }
        }

        // 启动上报
        Set<String> loginTypes = new HashSet<>();
        // Collects the distinct value() codes of the initial main strategy and of every secondary
        // one into a single comma-joined string, such as "1,5,6". The HashSet gives the codes no
        // fixed order.
        if (mInitMainLoginViewType != null && mInitMainLoginViewType.getLoginType() != null) {
            loginTypes.add(mInitMainLoginViewType.getLoginType().value());
        }

        for (BaseLoginStrategy loginViewStrategy : mSubLoginViewTypes) {
            loginTypes.add(loginViewStrategy.getLoginType().value());
            // Secondary types join the supported set too. They already passed the game filter
            // above.
            mSupportLoginType.add(loginViewStrategy.getLoginType());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", TextUtils.join(",", loginTypes));
        KSReport.loginReport("allin_sdk_login_type_result", params);

        return mSubLoginViewTypes;
    }

    /**
     * 当前的主视图栈是否存在此loginType
     *
     * @param loginType 要判断的loginType
     * @return true-存在，false-不存在
     */
    public boolean mainLoginTypeContains(LoginType loginType) {
        // A null type matches nothing, so the method returns false rather than comparing.
        if (loginType == null) {
            return false;
        }
        for (BaseLoginStrategy loginViewType : mMainLoginViewTypeStack) {
            if (loginType.type().equalsIgnoreCase(loginViewType.getLoginType().type())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Brings a strategy to the top and creates its view. If the strategy is already on the stack,
     * every entry above it is discarded. Example: [A, B, C] with target B becomes [A, B], and C is
     * dropped. If the strategy is absent, the stack is restored as it was and the strategy is
     * pushed on top, so target D gives [A, B, C, D].
     */
    public void changeMainLoginViewType(BaseLoginStrategy loginViewType) {
        boolean contains = false;
        Stack<BaseLoginStrategy> tmpStack = new Stack<>();
        while (!mMainLoginViewTypeStack.isEmpty()) {
            BaseLoginStrategy viewType = mMainLoginViewTypeStack.pop();
            if (viewType.equals(loginViewType)) {
                mMainLoginViewTypeStack.push(viewType);
                contains = true;
                break;
            } else {
                tmpStack.push(viewType);
            }
        }
        if (!contains) {
            while (!tmpStack.isEmpty()) {
                mMainLoginViewTypeStack.push(tmpStack.pop());
            }
            mMainLoginViewTypeStack.push(loginViewType);
        }
        // The view is created in both cases, even when the target was already on the stack.
        loginViewType.createLoginView();
    }

    public int getMainLoginViewTypeStackSize() {
        return mMainLoginViewTypeStack.size();
    }

    public Set<LoginType> getSupportLoginType() {
        return mSupportLoginType;
    }

    /**
     * Ignores a strategy that is already anywhere in the stack, so no instance appears twice.
     */
    public void mainLoginViewTypeStackPush(BaseLoginStrategy loginViewType) {
        if (mMainLoginViewTypeStack.contains(loginViewType)) {
            return;
        }
        mMainLoginViewTypeStack.push(loginViewType);
    }

    public void clear() {
        // Only the top strategy gets finish(). Those below are discarded without it.
        if (!mMainLoginViewTypeStack.isEmpty()) {
            BaseLoginStrategy peek = mMainLoginViewTypeStack.peek();
            if (peek != null) {
                peek.finish();
            }
        }
        mMainLoginViewTypeStack.clear();
        mSupportLoginType.clear();
        mSubLoginViewTypes.clear();
    }

}
