/*
 * Groups the auto-login MVP interfaces. The Presenter takes the cached game id, token and real
 * login type. The Model performs the refresh and answers through OAuthLoginCallback. The View gets
 * the loading show and hide calls and the success or failure result, each with the real login
 * type.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.auto.contracts;

import com.teltatra.sdk.allin.channel.ks.account.auth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

import org.json.JSONObject;

/**
 * 自动登录 MVP
 */

public class AutoLoginContract {
    public interface Model {

        /**
         * 授权登录
         * @param token ： 上一次登录成功缓存的 token
         */
        void refreshToken(String gameId, String token, LoginType realLoginType, OAuthLoginCallback callback);
    }

    public interface View {

        /**
         * 登录成功
         * @param serverData ： 服务端返回结果
         */
        void loginSuccess(JSONObject serverData, LoginType realLoginType);

        /**
         * 登录失败
         */
        void loginFailed(final int result, final String errMsg, LoginType realLoginType);

        /**
         * The presenter calls show before the request and dismiss right before either result.
         */
        void showLoadingView();

        void dismissLoadingView();
    }

    public interface Presenter {

        /**
         * 刷新 token
         */
        void refreshToken(String gameId, String token, LoginType realLoginType);
    }
}
