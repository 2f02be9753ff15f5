/*
 * Result of rendering a custom loading view: success with an optional view, cancel, or failure.
 */
package com.kwai.sdk.pay.api.callback;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

public interface PayCustomLoadingViewCallback {
  void onSuccess(@Nullable ViewGroup view);

  void onCancel();

  void onFailed(@Nullable Throwable throwable);
}
