/*
 * Stands in for a biometric check by always running the password page through PasswordHelper, then
 * turning its outcome into a result code and a token holder. A verified password yields
 * RESULT_VERIFIED with all four tokens copied, and a cancel yields RESULT_CANCELED with a null
 * PwResult.
 */
package com.velbeno.gateway.pay.biometric;

import androidx.fragment.app.FragmentActivity;

import com.velbeno.gateway.pay.nativepay.PasswordHelper;
import com.velbeno.gateway.pay.nativepay.PwResultCallback;
import com.velbeno.gateway.pay.params.KsPayResultModel;

import java.util.Map;

/**
 * Identity check before a payment. This client has no biometric reader, so the check degrades to
 * the password page: result 1 with the tokens when verified, 3 when cancelled.
 */
public final class Biometric {

  public static final int RESULT_VERIFIED = 1;
  public static final int RESULT_CANCELED = 3;

  private Biometric() {
  }

  public interface VerifyCallback {
    void onResult(int resultType, PwResult pwResult);
  }

  /**
   * Tokens of a passed check.
   */
  public static class PwResult {
    public String token;
    public String tokenType;
    public String bioTokenType;
    public String verifyPasswordToken;
  }

  public static void startDegradableVerify(PasswordHelper passwordHelper, FragmentActivity activity,
      Map<String, String> params, KsPayResultModel payParams, VerifyCallback callback) {
    // Opens the verify page as coming from the cashier and from biometric, not full screen,
    // without reopening biometric, and with request code -1.
    passwordHelper.verifyPassword(payParams, true, false, params, true, new PwResultCallback() {
      @Override
      public void onPwVerified(String token, String tokenType, String bizTokenType,
          String verifyPasswordToken) {
        PwResult result = new PwResult();
        result.token = token;
        result.tokenType = tokenType;
        // The page's bizTokenType is stored in the bioTokenType field.
        result.bioTokenType = bizTokenType;
        result.verifyPasswordToken = verifyPasswordToken;
        callback.onResult(RESULT_VERIFIED, result);
      }

      @Override
      public void onPwCanceled() {
        callback.onResult(RESULT_CANCELED, null);
      }
    }, false, -1);
  }
}
