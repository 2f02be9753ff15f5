/*
 * Hosts a single WebView for one provider's web payment. An H5PayProcessor, built from the
 * provider name and the prepay response in the intent, decides how each navigation is handled and
 * starts the payment in the view. Missing extras or a failing start close the page.
 */
package com.velbeno.gateway.pay.h5pay.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velbeno.gateway.pay.activity.BaseActivity;
import com.velbeno.gateway.pay.adapter.FullScreenAdapter;
import com.velbeno.gateway.pay.h5pay.processor.H5PayProcessor;
import com.velbeno.gateway.pay.h5pay.processor.H5PayProcessorCreator;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.response.GatewayPayPrepayResponse;
import com.velbeno.utility.IntentUtils;

/**
 * Runs a provider's web payment in a WebView: the provider's processor loads the page and decides
 * where each navigation goes.
 */
public class GatewayH5PayActivity extends BaseActivity {

  private static final String TAG = "GatewayH5PayActivity";

  private WebView mWebView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    FullScreenAdapter.handle(this);
    super.onCreate(savedInstanceState);
    String provider = IntentUtils.getStringExtra(getIntent(), "provider");
    GatewayPayPrepayResponse response =
        (GatewayPayPrepayResponse) getIntent().getSerializableExtra("prepay_response");
    // Without either extra no processor can be built, so the activity closes before creating the
    // WebView.
    if (provider == null || response == null) {
      PayLogger.e(TAG, "provider or prepay response is null");
      finish();
      return;
    }
    H5PayProcessor processor = H5PayProcessorCreator.create(this, provider, response);
    mWebView = new WebView(this);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setDomStorageEnabled(true);
    // Every navigation is routed through the processor, and its return value decides whether the
    // WebView loads the URL itself.
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return processor.shouldOverrideUrlLoading(view, url);
      }
    });
    // The view is attached before startPay so the processor loads into a WebView that is already
    // shown.
    setContentView(mWebView);
    try {
      processor.startPay(mWebView);
    } catch (Exception e) {
      PayLogger.e(TAG, "startPay failed", e);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Null when onCreate finished early because of missing extras.
    if (mWebView != null) {
      mWebView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public String getPageName() {
    return "GatewayH5PayPage";
  }

  @Override
  public String getPageType() {
    return "H5";
  }
}
