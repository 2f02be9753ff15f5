/*
 * Two callbacks: success, or failure with an integer error code.
 */
package com.kwai.sdk.pay.api.callback;

/**
 * Gets the result of an identity verification.
 */
public interface OnIdentityVerifyListener {
  void onSuccess();

  void onFailed(int errorCode);
}
