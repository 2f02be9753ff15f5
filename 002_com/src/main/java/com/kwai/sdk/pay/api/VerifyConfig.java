package com.kwai.sdk.pay.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.kwai.sdk.pay.api.callback.OnCloudFaceVerifyResultListener;
import com.kwai.sdk.pay.api.callback.OnIdentityVerifyListener;
import com.kwai.sdk.pay.api.parmas.JsVerifyRealNameInfoParams;
import com.kwai.sdk.pay.api.parmas.VerifyUrlParams;

public interface VerifyConfig {
  /**
   * H5调起云脸实名全过程，返回结果直接返回给H5
   *
   * @param activity
   * @param inputData
   */
  void faceVerify(Activity activity, JsVerifyRealNameInfoParams.InputData inputData, OnCloudFaceVerifyResultListener listener);

  /**
   * 调起身份实人认证
   *
   * @param activity 用于启动身份认证的Activity
   * @param bizNo    用于身份认证的biz_no
   * @param listener 认证结果回调，默认实现直接返回失败
   */
  default void identityVerify(Activity activity, String bizNo, OnIdentityVerifyListener listener) {
    // Default has no identity verification: a non-null listener always gets failure code 404, and
    // a null listener is ignored.
    if (listener != null) {
      listener.onFailed(404);
    }
  }

  /**
   * 唤起可降级的生物识别验证
   * @param activity
   * @param params 传递的信息 包括logParams, callback
   */
  default void startDegradableBiometricVerify(FragmentActivity activity, VerifyUrlParams params) {

  }

  /**
   * 生物识别能力是否开启
   *
   * @param activity
   */
  default boolean isBiometricValid(@NonNull Context activity) {
    // Both biometric checks default to false, so callers see biometrics as unavailable unless an
    // implementer overrides them.
    return false;
  }

  /**
   * 用户生物识别绑定结果，判断是否拥有开通生物识别功能
   *
   * @return
   */
  default boolean isBiometryEnrolled(@NonNull Context activity) {
    return false;
  }
}
