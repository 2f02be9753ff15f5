/*
 * Contract for every view a container shows around its web page. The hide and animation calls
 * return int status codes, and the animation calls may throw YodaException, whose result code goes
 * back to the page.
 */
package com.kwai.yoda.interfaces;

import android.webkit.ValueCallback;

import com.kwai.yoda.bridge.YodaException;
import com.kwai.yoda.model.DialogParams;
import com.kwai.yoda.model.DialogResult;
import com.kwai.yoda.model.LoadingParams;
import com.kwai.yoda.model.ToastParams;

/**
 * The views a web page's container shows for it: the page itself or an error page, the loading
 * page, toasts, dialogs, a progress dialog and transition animations.
 */
public interface ViewComponentManager {
  void showNormalPage();

  void show404Page();

  void showErrorPage();

  void showErrorPage(int errorCode);

  void showToast(ToastParams toastParams);

  int hideLoadingPage();

  int hideLoadingPageFallback();

  /**
   * The result arrives through the callback rather than a return value; ui.showDialog waits on it
   * to answer the page.
   */
  void showDialog(DialogParams dialogParams, ValueCallback<DialogResult> valueCallback);

  void showLoading(LoadingParams loadingParams);

  void hideLoading();

  int showTransitionAnimation(String tag, String filePath, boolean animationOnLoading) throws YodaException;

  int hideTransitionAnimation(String tag, String filePath, String source) throws YodaException;
}
