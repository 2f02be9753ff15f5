package com.velbeno.gateway.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
 * Web page of the pay flow (the cashier and pages the pay pages open). Pay cookies go to allowed
 * hosts only; other schemes go to the app that handles them. When it closes, its result goes to
 * the result_receiver extra if any and is posted as an H5PayEvent.
 */
public class PayYodaWebViewActivity extends BaseActivity {

  private static final String TAG = "PayYodaWebViewActivity";
  private static final String KEY_URL = "url";

  private WebView mWebView;
  private boolean mResultSent;

  public static class IntentBuilder {
    private final Context mContext;
    private final String mUrl;

    public IntentBuilder(Context context, String url) {
      mContext = context;
      mUrl = url;
    }

    public Intent build() {
      Intent intent = new Intent(mContext, PayYodaWebViewActivity.class);
      intent.putExtra(KEY_URL, mUrl);
      if (!(mContext instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      return intent;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    FullScreenAdapter.handle(this);
    super.onCreate(savedInstanceState);
    mWebView = new WebView(this);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (URLUtil.isNetworkUrl(url)) {
          CookieInjectManager.injectCookieForUrl(url);
          return false;
        }
        Intent intent = WebViewUtils.createIntentWithAnyUri(PayYodaWebViewActivity.this,
            Uri.parse(url), false, true);
        if (intent != null) {
          startActivity(intent);
        }
        return true;
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        WebViewUtils.showSslErrorDialog(PayYodaWebViewActivity.this, handler);
      }
    });
    setContentView(mWebView);
    String url = IntentUtils.getStringExtra(getIntent(), KEY_URL);
    PayLogger.i(TAG, "load", "url", url);
    CookieInjectManager.injectCookie(mWebView, url);
    mWebView.loadUrl(url);
  }

  @Override
  public void onBackPressed() {
    if (mWebView != null && mWebView.canGoBack()) {
      mWebView.goBack();
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    sendResult();
    if (mWebView != null) {
      mWebView.destroy();
    }
    super.onDestroy();
  }

  private void sendResult() {
    if (mResultSent) {
      return;
    }
    mResultSent = true;
    ResultReceiver receiver =
        (ResultReceiver) IntentUtils.getParcelableExtra(getIntent(), "result_receiver");
    if (receiver != null) {
      H5CashierHandler.handleResult(Activity.RESULT_CANCELED, null, code -> receiver.send(code, null));
    }
    EventBus.getDefault().post(
        new H5PayEvent(PapPay.KEY_REQUEST_CODE_ORDER_H5, Activity.RESULT_CANCELED, null));
  }

  @Override
  public String getPageName() {
    return "PayWebViewPage";
  }

  @Override
  public String getPageType() {
    return "H5";
  }
}
