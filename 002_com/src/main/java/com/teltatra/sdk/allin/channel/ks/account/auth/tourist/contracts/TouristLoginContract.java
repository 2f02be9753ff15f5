/*
 * Groups the three roles of guest login: the model sends the request and answers through an
 * OAuthLoginCallback, the presenter drives it, and the view shows loading and then success or
 * failure.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.tourist.contracts;

import com.teltatra.sdk.allin.channel.ks.account.auth.base.OAuthLoginCallback;

import org.json.JSONObject;

public class TouristLoginContract {

    public interface Model {
        /**
         * 游客登录
         * @param callback
         */
        void touristLogin(OAuthLoginCallback callback);
    }

    public interface View {
        void showLoading();

        void dismissLoading();

        /**
         * 登录成功
         *
         */
        void loginSuccess(JSONObject jsonObject);

        /**
         * 登录失败
         *
         * @param errorCode
         * @param message
         */
        void loginFailed(int errorCode, String message);
    }

    public interface Presenter {
        void touristLogin();
    }
}
