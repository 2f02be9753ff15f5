/*
 * Builds the intent for the pay server's web cashier and reads the cashier's result back.
 * getH5CashierIntent makes the cashier URL from PayManager's pay host and wraps it in a
 * PayYodaWebViewActivity intent. When that activity returns, handleResult turns its activity
 * result into a pay code for an IntCallback. The two methods share only KEY_RESULT_CODE.
 */
package com.velbeno.gateway.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velbeno.gateway.pay.activity.PayYodaWebViewActivity;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.utility.TextUtils;

/**
 * The pay server's web cashier: the intent that opens it and the code its result stands for.
 */
public final class H5CashierHandler {

  /**
   * Path of the cashier page on the pay host.
   */
  private static final String CASHIER_PATH = "pay/gateway/cashier";
  /**
   * Int extra of the cashier's result intent: the pay result code.
   */
  public static final String KEY_RESULT_CODE = "result_code";

  private H5CashierHandler() {
  }

  /**
   * Receives the pay code worked out by handleResult.
   */
  public interface IntCallback {
    void call(int code);
  }

  /**
   * A finished cashier (RESULT_OK) hands its result code on; anything else is unknown (0), so the
   * caller has to ask the server.
   */
  public static void handleResult(int resultCode, Intent data, IntCallback callback) {
    // 0 covers every path without a cashier code: a result other than RESULT_OK, a null intent, or
    // a missing extra. For example, RESULT_CANCELED gives 0.
    int code = 0;
    if (resultCode == Activity.RESULT_OK && data != null) {
      code = data.getIntExtra(KEY_RESULT_CODE, 0);
    }
    LogUtils.i("H5CashierHandler handleResult: resultCode=" + resultCode + ", code=" + code);
    // The callback is called exactly once on every path and must not be null.
    callback.call(code);
  }

  /**
   * Opens the cashier page for the order; payResult (the server's pay_result) and extra go along
   * as page parameters, the token only as the page's cookie.
   */
  public static Intent getH5CashierIntent(Context context, String merchantId, String outOrderNo,
      String payResult, String extra, String bizSource, String token, String cashierType) {
    String host = PayManager.getInstance().getPayHost();
    String base = TextUtils.isEmpty(host) ? "" : (host.contains("://") ? host : "https://" + host);
    // The slash check keeps exactly one '/' between host and path, whether or not the host ends in
    // one. Uri.Builder encodes each query value.
    Uri.Builder builder = Uri.parse(base.endsWith("/") ? base + CASHIER_PATH : base + "/" + CASHIER_PATH)
        .buildUpon()
        .appendQueryParameter("merchantId", merchantId)
        .appendQueryParameter("outOrderNo", outOrderNo)
        .appendQueryParameter("cashierType", cashierType);
    // merchantId, outOrderNo and cashierType are always added. source, payResult and extra are
    // added only when they are non-empty.
    if (!TextUtils.isEmpty(bizSource)) {
      builder.appendQueryParameter("source", bizSource);
    }
    if (!TextUtils.isEmpty(payResult)) {
      builder.appendQueryParameter("payResult", payResult);
    }
    if (!TextUtils.isEmpty(extra)) {
      builder.appendQueryParameter("extra", extra);
    }
    Intent intent = new PayYodaWebViewActivity.IntentBuilder(context, builder.build().toString()).build();
    // Besides the URL, the two order ids and the token go in as plain string extras under these
    // keys, and the token is never put in the URL.
    intent.putExtra("merchantId", merchantId);
    intent.putExtra("outOrderNo", outOrderNo);
    intent.putExtra("token", token);
    return intent;
  }
}
