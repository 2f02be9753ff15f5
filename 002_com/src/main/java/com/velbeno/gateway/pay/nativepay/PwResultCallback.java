/*
 * Outcome of a password page: verified with its four tokens, or cancelled with none.
 */
package com.velbeno.gateway.pay.nativepay;

/**
 * End of a password page: verified with its tokens, or cancelled.
 */
public interface PwResultCallback {
  void onPwVerified(String token, String tokenType, String bizTokenType, String verifyPasswordToken);

  void onPwCanceled();
}
