/*
 * Groups the model, presenter and view interfaces of the username login screen, plus the callback
 * the model uses to report results. The presenter drives the model and relays each callback
 * outcome to the view.
 */
package com.teltatra.sdk.allin.channel.ks.username.contracts;

public class UsernameLoginContract {
    public interface Model {
        void login(String username, String password, UsernameLoginCallback callback);

        void register(String username, String password, UsernameLoginCallback callback);
    }

    public interface UsernameLoginCallback {
        /**
         * The first argument holds either a passport token or a passport uid, chosen by the model
         * according to loginResultType.
         */
        void success(String tokenOrPassportUid, int loginResultType, String phoneNumber);

        void failed(int code, String message);
    }

    public interface Presenter {
        void login(String username, String password);

        void register(String username, String password);
    }

    public interface View {
        void showLoadingView();

        void dismissLoadingView();

        void loginSuccess(String tokenOrPassportUid, int loginResultType, String phoneNumber);

        void loginFailed(int code, String message);

        void registerFailed(int code, String message);

        void showRegisterSuccessView(String username, String password, String tokenOrPassportUid);
    }
}
