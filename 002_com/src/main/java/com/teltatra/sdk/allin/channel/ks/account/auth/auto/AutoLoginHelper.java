/*
 * Keeps the auto-login game id, login type and token in one MMKVUtils store, reached through a
 * single lazily created instance. The store name is fixed at construction from the channel and
 * environment, so each channel and environment keeps separate values. Reads return "" when nothing
 * is stored, and clear wipes all three values at once.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.auto;

import com.teltatra.sdk.allin.base.allinbase.utils.MMKVUtils;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.account.utils.LoginTypeUtil;
import com.teltatra.sdk.allin.channel.ks.utils.KSApiProxy;

/**
 * 免登录帮助类
 */

public class AutoLoginHelper {
    /** 储存 LoginType*/
    private static final String LOGIN_TYPE = "allin_auth_type";
    private static final String TOKEN = "allin_auto_token";
    private static final String GAME_ID = "allin_game_id";

    /**
     * Built once. For example, channel "abc" in env "online" gives "abc_allin_sdk_token", and env
     * "test" gives "abctest_allin_sdk_token".
     */
    private final String fileName;
    private AutoLoginHelper() {
        String currentEnv = KSApiProxy.getCurrentEnv();
        if ("online".equals(currentEnv)){
            fileName = KSApiProxy.getChannel() + "_allin_sdk_token";
        } else {
            fileName = KSApiProxy.getChannel() + currentEnv + "_allin_sdk_token";
        }

    }

    /**
     * The Holder class is initialised on the first call, so the constructor and its KSApiProxy
     * lookups run only then and only once.
     */
    public static AutoLoginHelper getInstance() {
        return Holder.INS;
    }

    public void cacheGameId(String gameId) {
        MMKVUtils.saveString(fileName, GAME_ID, gameId);
    }

    public String getCachedGameId() {
        return MMKVUtils.getString(fileName, GAME_ID, "");
    }

    public void cacheLoginType(LoginType loginType) {
        // loginType must not be null, because value() is called on it directly.
        MMKVUtils.saveString(fileName, LOGIN_TYPE, loginType.value());
    }

    public LoginType getCacheLoginType() {
        // A missing entry reaches transformLoginType as "", so the result for an empty store
        // depends on that mapping.
        return LoginTypeUtil.transformLoginType(MMKVUtils.getString(fileName, LOGIN_TYPE, ""));
    }

    /**
     * 保存 token
     */
    public void cacheToken(String refreshToken) {
        MMKVUtils.saveString(fileName, TOKEN, refreshToken);
    }

    public String getCacheToken() {
        return MMKVUtils.getString(fileName, TOKEN, "");
    }

    /**
     * 清除缓存的登录信息
     */
    public void clear() {
        // Removes everything under fileName, including the game id and login type, not only the
        // token.
        MMKVUtils.clearAll(fileName);
    }

    private static class Holder {
        private static final AutoLoginHelper INS = new AutoLoginHelper();
    }
}
