/*
 * Opens the app's set-password or verify-password page through KwaiPayConfig.startRouter and
 * answers the caller from the page's event. The page URL is the configured link plus merchant,
 * order and caller parameters. A Yoda event listener for the matching action is registered before
 * the page opens. The first event with that action removes the listener and reports verified if it
 * carries a token, cancelled otherwise. A missing link, config or activity cancels at once, and
 * onDestroy drops any pending listener.
 */
package com.velbeno.gateway.pay.nativepay;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.kwai.yoda.event.WebViewEventCommunication;
import com.kwai.yoda.event.YodaEventListener;
import com.velbeno.gateway.pay.api.KwaiPayConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.params.KsPayResultModel;
import com.velbeno.gateway.pay.utils.Gsons;
import com.velbeno.utility.JsonUtils;
import com.velbeno.utility.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Opens the set-password and verify-password pages of the app (links from KwaiPayConfig) and
 * waits for the page's result event. A result with a token is verified; any other result, or a
 * missing link, is a cancel.
 */
public class PasswordHelper {
  private static final String TAG = "PasswordHelper";

  /**
   * Held weakly so the helper does not keep a finished activity alive; open treats a cleared
   * reference as a cancel.
   */
  private final WeakReference<FragmentActivity> mActivityReference;
  private final String mMerchantId;
  private YodaEventListener mListener;

  public PasswordHelper(FragmentActivity activity, String merchantId) {
    mActivityReference = new WeakReference<>(activity);
    mMerchantId = merchantId;
  }

  public void setPassword(KsPayResultModel payParams, PwResultCallback callback) {
    KwaiPayConfig config = PayManager.getInstance().getKwaiPayConfig();
    // A null builder from a missing link is passed on, and open reports it as a cancel.
    Uri.Builder builder = pageUri(config != null ? config.getSetPwLink() : null, payParams);
    open(builder, BankCardPay.SET_PW_ACTION, callback);
  }

  /**
   * fromCashier, fullScreen, fromBiometric, reopenBiometric and requestCode go to the page as
   * parameters; params adds the order's fields.
   */
  public void verifyPassword(KsPayResultModel payParams, boolean fromCashier, boolean fullScreen,
      Map<String, String> params, boolean fromBiometric, PwResultCallback callback,
      boolean reopenBiometric, int requestCode) {
    KwaiPayConfig config = PayManager.getInstance().getKwaiPayConfig();
    Uri.Builder builder = pageUri(config != null ? config.getVerifyPwLink() : null, payParams);
    if (builder != null) {
      if (params != null) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
          if (entry.getValue() != null) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
          }
        }
      }
      // Appended after params, so a params key with one of these names appears twice in the query.
      builder.appendQueryParameter("fromCashier", String.valueOf(fromCashier))
          .appendQueryParameter("fullScreen", String.valueOf(fullScreen))
          .appendQueryParameter("fromBiometric", String.valueOf(fromBiometric))
          .appendQueryParameter("reopenBiometric", String.valueOf(reopenBiometric))
          .appendQueryParameter("requestCode", String.valueOf(requestCode));
    }
    open(builder, BankCardPay.VERIFY_PW_ACTION, callback);
  }

  public void onDestroy() {
    removeListener();
  }

  private Uri.Builder pageUri(String link, KsPayResultModel payParams) {
    if (TextUtils.isEmpty(link)) {
      return null;
    }
    // merchantId is always present, empty when none was given; outOrderNo is added only when the
    // order number is known.
    Uri.Builder builder = Uri.parse(link).buildUpon()
        .appendQueryParameter("merchantId", TextUtils.emptyIfNull(mMerchantId));
    if (payParams != null && payParams.mOutTradeNo != null) {
      builder.appendQueryParameter("outOrderNo", payParams.mOutTradeNo);
    }
    return builder;
  }

  private void open(Uri.Builder builder, String action, PwResultCallback callback) {
    FragmentActivity activity = mActivityReference.get();
    KwaiPayConfig config = PayManager.getInstance().getKwaiPayConfig();
    // Cancels synchronously, before any page opens, when any of the three is missing.
    if (builder == null || activity == null || config == null) {
      PayLogger.e(TAG, "password page can not open, action=" + action);
      callback.onPwCanceled();
      return;
    }
    // Drops any previous listener, so only the latest open is answered.
    removeListener();
    mListener = (event, data) -> {
      // Events for other actions, such as the other password page, are ignored, and the listener
      // stays registered.
      if (!TextUtils.equals(event, action)) {
        return;
      }
      // Removed before the callback, so each open answers at most once.
      removeListener();
      JsonObject result = null;
      try {
        // Unparseable data leaves result null; optString then returns null and the outcome is a
        // cancel.
        result = Gsons.KSPAY_GSON.fromJson(data, JsonObject.class);
      } catch (Exception ignored) {
      }
      String token = JsonUtils.optString(result, "token", null);
      // An empty token counts as a cancel even when the other fields are set.
      if (TextUtils.isEmpty(token)) {
        callback.onPwCanceled();
      } else {
        callback.onPwVerified(token, JsonUtils.optString(result, "tokenType", null),
            JsonUtils.optString(result, "bizTokenType", null),
            JsonUtils.optString(result, "verifyPasswordToken", null));
      }
    };
    // Registered before the page is routed so that an early result event is not lost.
    WebViewEventCommunication.getInstance().addYodaEventListener(mListener);
    config.startRouter(activity, builder.build().toString());
  }

  private void removeListener() {
    if (mListener != null) {
      WebViewEventCommunication.getInstance().removeYodaEventListener(mListener);
      mListener = null;
    }
  }
}
