/*
 * Keeps the login account history as a Gson JSON list under one key in an MMKV store, with one
 * store per environment, behind a lazily created singleton. Every read goes through
 * getLoginAccountInfo, which sorts entries newest first and returns at most 15 of them.
 * saveLoginAccountInfo merges a successful login into that list, and updateLoginAccountInfo writes
 * a whole list. deleteLoginAccountInfoByGameID and getLoginAccountInfoByGameID find entries by
 * game ID. Each save and delete rewrites the store from the capped read, so stored entries beyond
 * the newest 15 are dropped on the next write.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.history;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.reflect.TypeToken;
import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.beans.AccountHistoryBean;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 历史登录信息presenter <br>
 * 该类负责处理下列功能:
 * <ol>
 *     <li> 存储历史登录信息 </li>
 *     <li> 更新历史登录信息 </li>
 *     <li> 删除历史登录信息 </li>
 * </ol>
 */
public class HistoryLoginPresenter {
    private static final String TAG = "HistoryLoginPresenter";
    /**
     * 登录信息存储名
     */
    private final String mKVFileName;
    /**
     * 登录信息存储key
     */
    private static final String SP_LOGIN_ACCOUNT_KEY = "kwai_login_account_history";

    /**
     * Each non-online environment gets its own store, e.g. env "test" uses
     * "allin_teltatra_account_history_test", so histories of environments never mix.
     */
    private HistoryLoginPresenter() {
        // The environment is read once when the singleton is built, so the store name stays fixed
        // for the life of the process.
        String environment = KSApiProxy.getCurrentEnv();
        if ("online".equals(environment)) {
            mKVFileName = "allin_teltatra_account_history";
        } else {
            mKVFileName = "allin_teltatra_account_history" + "_" + environment;
        }
    }

    /**
     * 获取实例
     * @return 返回实例
     */
    public static HistoryLoginPresenter getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily and
        // only once.
        return HistoryLoginPresenter.HistoryLoginPresenterHolder.INSTANCE;
    }

    /**
     * 保存账号信息
     *
     * @param loginResult    登录返回的数据
     * @param nickName 昵称
     */
    public void saveLoginAccountInfo(LoginResult loginResult, String nickName) {
        // type() is the stored login type, while value() is the type used for reporting.
        String accountType = loginResult.getLoginType().type();//标记的登录方式
        String refreshToken = loginResult.getServerRawData().optString("refresh_token");//所有登录的refresh_token都在这里
        String gameID = loginResult.getGameID();

        String kwaiLoginType = loginResult.getLoginType().value();  //埋点登录方式

        Flog.d(TAG, String.format("登录方式：%s, 用户昵称：%s, 埋点登录方式%s", accountType, nickName, kwaiLoginType));
        //如果是登陆是二维码登录方式 refresh为空则直接
        if(LoginType.QRCODE.type().equals(accountType) && TextUtils.isEmpty(refreshToken)){
            deleteLoginAccountInfoByGameID(gameID);
            return;
        }

        // For other types, a missing game ID or token skips saving; the log masks the token as
        // "***".
        if (TextUtils.isEmpty(gameID) || TextUtils.isEmpty(refreshToken)) {
            Flog.e(TAG, "报错参数为空 gameid:" + gameID + " refreshToken:" + (TextUtils.isEmpty(refreshToken) ? "empty" : "***"));
            return;
        }
        //refresh token 可能会变，故此要覆盖原来的 并且
        //只要登录成功就在登录列表最先显示  所以
        AccountHistoryBean accountHistoryBean = new AccountHistoryBean(accountType, refreshToken, nickName, gameID, kwaiLoginType);
        // The current time makes this entry sort first on the next read.
        accountHistoryBean.setTimestamp(System.currentTimeMillis());

        List<AccountHistoryBean> loginAccountHistoryBeans = getLoginAccountInfo();

        if (loginAccountHistoryBeans == null) {
            loginAccountHistoryBeans = new ArrayList<>();
        }
        // Matching follows AccountHistoryBean.equals. A match is updated in place and its login
        // count goes up by 1; otherwise the new bean is appended with its initial count.
        int i = loginAccountHistoryBeans.indexOf(accountHistoryBean);
        if (i>=0){
            AccountHistoryBean accountHistoryBean1 = loginAccountHistoryBeans.get(i);
            accountHistoryBean1.setLoginCount(accountHistoryBean1.getLoginCount() + 1);
            //同步时间戳
            accountHistoryBean1.setTimestamp(accountHistoryBean.getTimestamp());
            accountHistoryBean1.setUserName(accountHistoryBean.getUserName());
            accountHistoryBean1.setLoginType(accountHistoryBean.getLoginType());
            accountHistoryBean1.setRefreshToken(accountHistoryBean.getRefreshToken());
            accountHistoryBean1.setKwaiLoginType(accountHistoryBean.getKwaiLoginType());
        }else {
            loginAccountHistoryBeans.add(accountHistoryBean);
        }

        Gson gson = new Gson();
        // The whole list is written back, including the capped read of up to 15 entries plus any
        // new one.
        String json = gson.toJson(loginAccountHistoryBeans, new TypeToken<List<AccountHistoryBean>>(){}.getType());
        MMKVUtils.saveString(mKVFileName, SP_LOGIN_ACCOUNT_KEY, json);
    }

    /**
     * 更新账号列表信息
     *
     * @param accountHistoryBeans 需要更新的账号列表
     */
    public void updateLoginAccountInfo(List<AccountHistoryBean> accountHistoryBeans) {
        // Overwrites the stored list with the given one; if serializing or saving throws, the
        // trace is printed and the store is left as it was.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(accountHistoryBeans, new TypeToken<List<AccountHistoryBean>>(){}.getType());
            MMKVUtils.saveString(mKVFileName, SP_LOGIN_ACCOUNT_KEY, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据GAMEID删除对应历史登录记录
     */
    public void deleteLoginAccountInfoByGameID(String gameId) {
        Flog.d(TAG, "deleteLoginAccount:" + gameId);
        // An empty game ID is a no-op.
        if (TextUtils.isEmpty(gameId)) {
            return;
        }

        List<AccountHistoryBean> loginAccountList = getLoginAccountInfo();
        for (Iterator<AccountHistoryBean> i = loginAccountList.iterator(); i.hasNext(); ) {
            AccountHistoryBean accountHistoryBean = i.next();
            // Only the first match is removed. The list is rewritten even when nothing matched,
            // which also trims it to 15 entries.
            if (accountHistoryBean.getGameId().equals(gameId)) {
                Flog.d(TAG, "delete account: " + gameId);
                i.remove();
                break;
            }
        }
        updateLoginAccountInfo(loginAccountList);
    }

    /**
     * 获取登录记录中对应的gameID账号
     *
     * @param gameId 需要查找的gameID
     * @return 对应的登录记录 bean
     */
    public AccountHistoryBean getLoginAccountInfoByGameID(String gameId) {
        Flog.d(TAG, "getLoginAccountInfoByGameID:" + gameId);
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        List<AccountHistoryBean> loginAccounts = getLoginAccountInfo();
        // The search runs over the sorted list, so the newest record for a game ID is returned.
        for (AccountHistoryBean accountHisWithTimeBean : loginAccounts) {
            if (accountHisWithTimeBean.getGameId().equals(gameId)) {
                return accountHisWithTimeBean;
            }
        }
        return null;
    }

    /**
     * 获取获取登录记录
     */
    public List<AccountHistoryBean> getLoginAccountInfo() {
        List<AccountHistoryBean> loginAccountList = new ArrayList<>();
        List<AccountHistoryBean> accountList = null;
        try {
            String json = MMKVUtils.getString(mKVFileName, SP_LOGIN_ACCOUNT_KEY, "");
            // An empty store yields an empty list, and unparseable JSON is caught below with the
            // same result.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                accountList = gson.fromJson(json, new TypeToken<List<AccountHistoryBean>>() {}.getType());
            }
            if (accountList != null) {
                loginAccountList.addAll(accountList);
            }
            //按时间大小倒序排序，最新的在最前面
            Collections.sort(loginAccountList, new Comparator<AccountHistoryBean>() {
                @Override
                public int compare(AccountHistoryBean o1, AccountHistoryBean o2) {
                    // Sorts by descending timestamp; timestamps 100, 300, 200 come out as 300,
                    // 200, 100.
                    return Long.valueOf(o2.getTimestamp()).compareTo(o1.getTimestamp());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //保留 历史登录的前15条
        return loginAccountList.subList(0, Math.min(loginAccountList.size(), 15));
    }

    private static class HistoryLoginPresenterHolder {
        private static final HistoryLoginPresenter INSTANCE = new HistoryLoginPresenter();
    }
}
