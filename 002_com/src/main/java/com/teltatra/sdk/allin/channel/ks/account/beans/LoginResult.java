/*
 * Carries the outcome of one login attempt: the code and message, the server's raw JSON reply, the
 * login type, whether the login ran without UI, and the strategy object that produced it. Every
 * field has a setter and is usually filled in after construction. The token, game id and uid are
 * read straight out of the raw JSON. The stored strategy tells whether the login was automatic,
 * TapTap or history based. Several getters replace nulls with defaults, while toString prints the
 * fields exactly as stored.
 */
package com.teltatra.sdk.allin.channel.ks.account.beans;

import android.text.TextUtils;

import com.teltatra.sdk.allin.channel.ks.account.auth.auto.AutoLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.BaseLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.history.HistoryAccountLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.auth.taptap.TapTapLoginStrategy;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

import org.json.JSONObject;

public class LoginResult {

    private int code;
    private String msg;
    private JSONObject serverRawData;
    private LoginType loginType;
    private boolean noUiLogin;
    private BaseLoginStrategy authLoginSource;
    // 统一平台登录的一些账号相关
    private UnionPlatformAccountInfo mUnionPlatformAccountInfo;

    /**
     * These defaults mark a result that has not been filled in yet: code -1, an empty message, no
     * raw data and type UNKNOWN.
     */
    public LoginResult() {
        this.code = -1;
        this.msg = "";
        this.serverRawData = null;
        this.loginType = LoginType.UNKNOWN;
    }

    public LoginResult(int code, String msg, JSONObject serverRawData, LoginType loginType) {
        this.code = code;
        this.msg = msg;
        this.serverRawData = serverRawData;
        this.loginType = loginType;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getServerRawData() {
        // The empty object is created lazily and kept, so later calls and the token getters never
        // see null; after the first call, toString shows {} instead of null.
        if (serverRawData == null) {
            serverRawData = new JSONObject();
        }
        return serverRawData;
    }

    public void setServerRawData(JSONObject serverRawData) {
        this.serverRawData = serverRawData;
    }

    public LoginType getLoginType() {
        return loginType == null ? LoginType.UNKNOWN : loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public boolean isNoUiLogin() {
        return noUiLogin;
    }

    public void setNoUiLogin(boolean noUiLogin) {
        this.noUiLogin = noUiLogin;
    }

    public BaseLoginStrategy getAuthLoginSource() {
        return authLoginSource;
    }

    public void setAuthLoginSource(BaseLoginStrategy authLoginSource) {
        this.authLoginSource = authLoginSource;
    }

    /**
     * instanceof is false for a null source, so a result with no strategy set reports none of
     * these three kinds.
     */
    public boolean isAutoLogin() {
        return authLoginSource instanceof AutoLoginStrategy;
    }

    public boolean isTapTapLogin() {
        return authLoginSource instanceof TapTapLoginStrategy;
    }

    public boolean isHistoryLogin() {
        return authLoginSource instanceof HistoryAccountLoginStrategy;
    }

    public String getGameToken() {
        // optString with a default returns "" when the key is absent, so a reply without
        // game_token yields an empty token instead of throwing.
        return getServerRawData().optString("game_token", "");
    }

    public String getGameID() {
        return getServerRawData().optString("game_id", "");
    }

    public String getUid() {
        return getServerRawData().optString("uid", "");
    }

    public UnionPlatformAccountInfo getUnionPlatformInfo() {
        return mUnionPlatformAccountInfo;
    }

    public void setUnionPlatformInfo(UnionPlatformAccountInfo unionPlatformInfo) {
        this.mUnionPlatformAccountInfo = unionPlatformInfo;
    }

    /**
     * Holds the unified-platform account id. It stays null on a LoginResult until a caller passes
     * one to setUnionPlatformInfo.
     */
    public static class UnionPlatformAccountInfo {
        private String accountId;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }
    }


    @Override
    public String toString() {
        return "AuthLoginResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", serverRawData=" + serverRawData +
                ", loginType=" + loginType +
                ", noUiLogin=" + noUiLogin +
                ", authLoginSource=" + authLoginSource +
                '}';
    }
}
