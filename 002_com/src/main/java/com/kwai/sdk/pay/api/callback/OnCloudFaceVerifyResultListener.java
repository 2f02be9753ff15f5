/*
 * A single callback carrying a numeric code and a message for one face verification.
 */
package com.kwai.sdk.pay.api.callback;

/**
 * Gets the result of a cloud face verification, handed back to the page that asked for it.
 */
public interface OnCloudFaceVerifyResultListener {
  void onVerifyResult(int code, String message);
}
