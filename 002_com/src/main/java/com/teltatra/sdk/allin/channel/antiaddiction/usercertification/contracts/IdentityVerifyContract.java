/*
 * Groups the interfaces for identity verification. The presenter takes the user's input, and the
 * model sends the network requests. The model reports back through IdentityVerifyCallback with a
 * code and a message, and the view shows that result and controls a loading indicator.
 */
package com.teltatra.sdk.allin.channel.antiaddiction.usercertification.contracts;

public class IdentityVerifyContract {

  public interface Model {
    void requestAlipayVerify(String authCode, String alipayAppId, String gameId,
        String gameToken, IdentityVerifyCallback callback);
    void requestIdentityCardVerify(String gameId, String gameToken, String userId, String userName,
                          IdentityVerifyCallback callback);
  }

  public interface View {

    void identityCardVerifyResult(int code, String msg);

    void alipayVerifyResult(int code, String msg);

    void showLoadingView();

    void dismissLoadingView();

  }

  public interface Presenter {
    void identityCardVerify(String gameId, String gameToken, String userId, String userName);

    void alipayVerify(String authCode, String alipayAppId, String gameId, String gameToken);
  }

  public interface IdentityVerifyCallback {
    void onResult(int code, String msg);
  }
}
