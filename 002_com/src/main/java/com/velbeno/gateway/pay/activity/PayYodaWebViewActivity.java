/*
 * Extends the YodaWebViewActivity container for pay pages. IntentBuilder makes the container's
 * builder start this class. onWebViewCreated installs a client that routes links and SSL errors,
 * and injects pay cookies for the launch URL. onDestroy reports the page's close to the caller.
 */
package com.velbeno.gateway.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.kwai.yoda.v2.YodaWebViewActivity;
import com.velbeno.gateway.pay.H5PayEvent;
import com.velbeno.gateway.pay.adapter.FullScreenAdapter;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.nativepay.PapPay;
import com.velbeno.gateway.pay.utils.H5CashierHandler;
import com.velbeno.gateway.pay.utils.WebViewUtils;
import com.velbeno.gateway.pay.webview.CookieInjectManager;
import com.velbeno.utility.IntentUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The web container's page of the pay flow (the cashier and pages the pay pages open), with the
 * container's loading page. Pay cookies go to allowed hosts only; other schemes go to the app that
 * handles them; an SSL error asks the user. When it closes, its result goes to the
 * result_receiver extra if any and is posted as an H5PayEvent.
 */
public class PayYodaWebViewActivity extends YodaWebViewActivity {

  private static final String TAG = "PayYodaWebViewActivity";

  public static class IntentBuilder extends YodaWebViewActivity.IntentBuilder {
    public IntentBuilder(Context context, String url) {
      super(context, url);
      // Makes the built intent start this subclass.
      setActivityClass(PayYodaWebViewActivity.class);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before the container's own onCreate.
    FullScreenAdapter.handle(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onWebViewCreated() {
    String url = mLaunchModel.getUrl();
    PayLogger.i(TAG, "load", "url", url);
    mLaunchModel.setEnableLoading(true, 0);
    mWebView.setWebViewClient(mWebView.new YodaWebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only http and https links stay in the page, each after its cookies are injected; any
        // other scheme goes to createIntentWithAnyUri instead.
        if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
          CookieInjectManager.injectCookieForUrl(request.getUrl().toString());
          return super.shouldOverrideUrlLoading(view, request);
        }
        Intent intent = WebViewUtils.createIntentWithAnyUri(PayYodaWebViewActivity.this,
            request.getUrl(), false, true);
        if (intent != null) {
          startActivity(intent);
        }
        // Returns true even when no app handles the link, so the web view never tries to load a
        // non-network URL itself.
        return true;
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called: the dialog gets the handler and decides whether to proceed or
        // cancel.
        WebViewUtils.showSslErrorDialog(PayYodaWebViewActivity.this, handler);
      }
    });
    // Covers the launch URL, which is loaded directly rather than through
    // shouldOverrideUrlLoading.
    CookieInjectManager.injectCookie(mWebView, url);
  }

  @Override
  protected void onDestroy() {
    ResultReceiver receiver =
        (ResultReceiver) IntentUtils.getParcelableExtra(getIntent(), "result_receiver");
    if (receiver != null) {
      // The result is always RESULT_CANCELED with no data; H5CashierHandler turns it into the code
      // that is sent to the receiver.
      H5CashierHandler.handleResult(Activity.RESULT_CANCELED, null, code -> receiver.send(code, null));
    }
    // Posted on every destroy, with or without a receiver, under PapPay's H5 order request code.
    EventBus.getDefault().post(
        new H5PayEvent(PapPay.KEY_REQUEST_CODE_ORDER_H5, Activity.RESULT_CANCELED, null));
    super.onDestroy();
  }
}
