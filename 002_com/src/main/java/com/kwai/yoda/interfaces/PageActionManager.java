/*
 * Abstract base that each container subclasses to carry out page-level actions for the bridge
 * functions and web view callbacks. Some actions are pure setters of behaviour, while the file
 * chooser and pull-to-refresh span two calls. openFileChooser receives either a Uri-array callback
 * or a single-Uri callback to answer later.
 */
package com.kwai.yoda.interfaces;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.kwai.yoda.model.ButtonParams;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.model.PullDownTypeParams;
import com.kwai.yoda.model.PullLoadingResultParams;

/**
 * What a page may do to its container: close, open another page, swipe-back and pull-to-refresh
 * behaviour, title bar clicks, file choosing and SSL errors.
 */
public abstract class PageActionManager {
  public abstract void closePage(String closeType);

  public abstract void openPage(LaunchModel launchModel);

  public abstract void setSlideBehavior(String slideBehavior);

  public abstract void setPullDownBehavior(PullDownTypeParams pullDownTypeParams);

  public abstract void titleBarClicked(ButtonParams buttonParams);

  public abstract void openFileChooser(String mimeType, boolean captureEnable,
      ValueCallback<Uri[]> lollipopCallback, ValueCallback<Uri> callback);

  public abstract void fileChoosed(Uri... uris);

  public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

  /**
   * Reached directly by the ui.stopPullDown bridge call, with params parsed by Gson.
   */
  public abstract void stopPullLoading(PullLoadingResultParams params);

  /**
   * Receives the SslErrorHandler, so the implementation decides whether the load proceeds or is
   * cancelled.
   */
  public abstract boolean handleReceivedSslAction(WebView webView, SslErrorHandler handler, SslError error);
}
