/*
 * Holds the one pay configuration the app supplies through init and starts payments with it. init
 * stores a PayInitConfig on the lazily created singleton, and every getter reads from it,
 * returning null, false or an empty value until init has run. startKsPay hands an order to the
 * native PapPay flow, optionally wrapping the callback so a loading dialog closes on any outcome.
 * startKspayOrderPrepay instead launches the web cashier with a result receiver. isKwaiUrl decides
 * whether a URL may carry the user's cookies, using the pay host, switch-supplied hosts and the
 * WebView config's root hosts.
 */
package com.velbeno.gateway.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.sdk.pay.api.DisplayConfig;
import com.kwai.sdk.pay.api.MerchantDebugLoggerConfig;
import com.kwai.sdk.pay.api.PayCustomLoadingViewConfig;
import com.kwai.sdk.pay.api.WebviewInitConfig;
import androidx.fragment.app.FragmentActivity;

import com.velbeno.gateway.pay.loading.PayLoadingManager;
import com.velbeno.gateway.pay.logger.LogAggregator;
import com.velbeno.gateway.pay.logger.PayLogger;
import com.velbeno.gateway.pay.nativepay.PapPay;
import com.velbeno.gateway.pay.params.PayResult;
import com.velbeno.gateway.pay.params.PaymentInfo;
import com.velbeno.gateway.pay.receiver.OrderPayReceiver;
import com.velbeno.gateway.pay.utils.H5CashierHandler;
import com.velbeno.utility.NetworkUtils;
import com.velbeno.utility.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Entry of the pay SDK: init once with a PayInitConfig, then start payments. Also the one place
 * the other pay classes read the app's configuration from.
 */
public class PayManager {

  private static final String TAG = "PayManager";
  /**
   * Switch keys read through KwaiPayConfig.getConfig.
   */
  private static final String KEY_EXTRA_COOKIE_HOSTS = "kspayExtraCookieHosts";
  private static final String KEY_EXTRA_URL_PARAMS = "kspayExtraUrlParams";

  /**
   * Set by init, possibly more than once, and the last call wins. Nothing here copies it, so every
   * getter sees later changes to the object.
   */
  private PayInitConfig mInitConfig;
  /**
   * Only getPayHost reads it in this class: when true the debug host is used even if a release
   * host is set.
   */
  private boolean mDebug;

  private PayManager() {
  }

  public static PayManager getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Must run before payments start; until then getPayHost, getUserToken and the config getters
   * return null or empty values.
   */
  public static void init(PayInitConfig initConfig) {
    getInstance().mInitConfig = initConfig;
  }

  public void setDebug(boolean debug) {
    mDebug = debug;
  }

  public boolean isDebug() {
    return mDebug;
  }

  /**
   * The pay server: the debug host in debug mode or when no other host is set.
   */
  public String getPayHost() {
    if (mInitConfig == null) {
      return null;
    }
    // Example: with mDebug false and mHostUrl empty this returns mDebugHostUrl, which may itself
    // be null or empty; with mDebug false and mHostUrl set it returns mHostUrl.
    if (mDebug || TextUtils.isEmpty(mInitConfig.mHostUrl)) {
      return mInitConfig.mDebugHostUrl;
    }
    return mInitConfig.mHostUrl;
  }

  /**
   * Pays an order natively (the PAP flow); the result reaches callback once. A null token uses
   * the signed-in user's token; with showLoading the loading dialog covers the payment.
   */
  public void startKsPay(Activity activity, PaymentInfo paymentInfo, PayCallback callback,
      String token, boolean showLoading) {
    // Starts the trace log before anything else is logged for this payment.
    LogAggregator.getInstance().startTraceLog();
    PayLogger.k(TAG, "startKsPay", "paymentInfo", paymentInfo, "showLoading", showLoading);
    PayCallback payCallback = callback;
    // The loading dialog needs a FragmentActivity; for any other activity no dialog is shown and
    // the caller's callback is used unwrapped.
    if (showLoading && activity instanceof FragmentActivity) {
      PayLoadingManager.getInstance().startLoading((FragmentActivity) activity);
      // Whichever of the four outcomes arrives, the wrapper closes the dialog before the caller's
      // callback sees it.
      payCallback = new PayCallback() {
        @Override
        public void onPaySuccess(PayResult payResult) {
          PayLoadingManager.getInstance().endLoading();
          callback.onPaySuccess(payResult);
        }

        @Override
        public void onPayFailure(PayResult payResult) {
          PayLoadingManager.getInstance().endLoading();
          callback.onPayFailure(payResult);
        }

        @Override
        public void onPayCancel(PayResult payResult) {
          PayLoadingManager.getInstance().endLoading();
          callback.onPayCancel(payResult);
        }

        @Override
        public void onPayUnknown(PayResult payResult) {
          PayLoadingManager.getInstance().endLoading();
          callback.onPayUnknown(payResult);
        }
      };
    }
    // A caller-supplied token wins over getUserToken, even an empty one. Only null falls back, and
    // the fallback can itself be null.
    new PapPay(activity, paymentInfo, token != null ? token : getUserToken(), payCallback)
        .startPapPay();
  }

  /**
   * Opens the web cashier for an order the merchant created; the cashier's result reaches callback.
   */
  public void startKspayOrderPrepay(Activity activity, String merchantId, String outTradeNo,
      PayCallback callback) {
    LogAggregator.getInstance().startTraceLog();
    PayLogger.k(TAG, "startKspayOrderPrepay", "merchantId", merchantId, "outTradeNo", outTradeNo);
    // Created before the parameter check so that the early exit reports through the same receiver
    // and callback as the cashier path.
    OrderPayReceiver receiver = new OrderPayReceiver(new Handler(Looper.getMainLooper()), callback,
        outTradeNo, merchantId, null);
    if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(outTradeNo)) {
      // Code 30 is the missing-parameters result; the cashier is not opened.
      receiver.send(30, null);
      return;
    }
    Intent intent = H5CashierHandler.getH5CashierIntent(activity, merchantId, outTradeNo, null,
        null, null, getUserToken(), "COMMON_CASHIER");
    // Passes the receiver along under the result_receiver key; in this method it is the only link
    // from the started cashier back to callback.
    intent.putExtra("result_receiver", receiver);
    activity.startActivity(intent);
  }

  public KwaiPayConfig getKwaiPayConfig() {
    return mInitConfig != null ? mInitConfig.mKwaiPayConfig : null;
  }

  public DisplayConfig getDisplayConfig() {
    return mInitConfig != null ? mInitConfig.mDisplayConfig : null;
  }

  public PayCustomLoadingViewConfig getPayCustomLoadingViewConfig() {
    return mInitConfig != null ? mInitConfig.mPayCustomLoadingViewConfig : null;
  }

  public WebviewInitConfig getWebInitConfig() {
    return mInitConfig != null ? mInitConfig.mWebInitConfig : null;
  }

  public InitCommonParams getInitCommonParams() {
    return mInitConfig != null ? mInitConfig.mCommonParams : null;
  }

  public NetWorkGlobalConfig getNetWorkGlobalConfig() {
    return mInitConfig != null ? mInitConfig.mNetWorkGlobalConfig : null;
  }

  public RetrofitGlobalConfig getRetrofitConfig() {
    return mInitConfig != null ? mInitConfig.mRetrofitConfig : null;
  }

  public boolean isEnableKeyLogger() {
    return mInitConfig != null && mInitConfig.mEnableLogger;
  }

  public boolean isEnableSentryLogger() {
    return mInitConfig != null && mInitConfig.mEnableLogger;
  }

  public MerchantDebugLoggerConfig getMerchantDebugLoggerConfig() {
    return mInitConfig != null ? mInitConfig.mMerchantDebugLoggerConfig : null;
  }

  /**
   * False when init has not run, when no debug logger config is set, or when that config disables
   * it.
   */
  public boolean isEnableMerchantDebugLogger() {
    MerchantDebugLoggerConfig config = getMerchantDebugLoggerConfig();
    return config != null && config.isEnableMerchantDebugLogger();
  }

  /**
   * Whether the pay SDK may put the user's cookies on url: an http(s) URL whose host is the pay
   * server's host, an extra cookie host or a forced root host, or a subdomain of one of them.
   */
  public boolean isKwaiUrl(String url) {
    // Only absolute http and https URLs qualify; relative URLs, other schemes and null or empty
    // input return false.
    if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
      return false;
    }
    String host = NetworkUtils.getHost(url);
    if (TextUtils.isEmpty(host)) {
      return false;
    }
    // Copied into a new list because the switch value may be the immutable empty list, and the
    // adds below must not change it.
    List<String> allowed = new ArrayList<>(getExtraCookieList());
    String payHost = getPayHost();
    if (!TextUtils.isEmpty(payHost)) {
      // The pay host may be a full URL or a bare host; a value containing :// is reduced to its
      // host so it compares like the other entries.
      allowed.add(payHost.contains("://") ? NetworkUtils.getHost(payHost) : payHost);
    }
    // Root hosts come from the WebView init config and are null when that config is missing.
    List<String> rootHosts = getCookieForceRootHosts();
    if (rootHosts != null) {
      allowed.addAll(rootHosts);
    }
    for (String item : allowed) {
      if (TextUtils.isEmpty(item)) {
        continue;
      }
      // A leading dot is dropped and the suffix check adds its own dot, so subdomains match but
      // look-alike names do not. Example: item .example.com matches pay.example.com and
      // example.com, but not badexample.com.
      String domain = item.startsWith(".") ? item.substring(1) : item;
      if (host.equals(domain) || host.endsWith("." + domain)) {
        return true;
      }
    }
    return false;
  }

  public List<String> getCookieForceRootHosts() {
    WebviewInitConfig config = getWebInitConfig();
    return config != null ? config.getCookieForceRootHosts() : null;
  }

  public List<String> getExtraCookieList() {
    // The anonymous TypeToken subclass keeps the generic element type, so the config can build a
    // List<String>.
    List<String> hosts = getSwitch(KEY_EXTRA_COOKIE_HOSTS, new TypeToken<List<String>>() {});
    return hosts != null ? hosts : Collections.<String>emptyList();
  }

  public Map<String, String> getExtraUrlParams() {
    Map<String, String> params =
        getSwitch(KEY_EXTRA_URL_PARAMS, new TypeToken<Map<String, String>>() {});
    return params != null ? params : Collections.<String, String>emptyMap();
  }

  /**
   * Returns null when init has not run or KwaiPayConfig is absent; null is also passed to the
   * config as the default for a missing key.
   */
  private <T> T getSwitch(String key, TypeToken<T> typeToken) {
    KwaiPayConfig config = getKwaiPayConfig();
    return config != null ? config.<T>getConfig(key, typeToken.getType(), null) : null;
  }

  /**
   * Name of the user's service-token cookie.
   */
  public String getServiceId() {
    InitCommonParams params = getInitCommonParams();
    // Falls back to an empty string, unlike getUserToken, which can return null.
    return params != null ? params.getPassportServiceID() : "";
  }

  /**
   * The user's service token: the passport one, else the network config's.
   */
  public String getUserToken() {
    InitCommonParams params = getInitCommonParams();
    String token = params != null ? params.getPassportServiceToken() : null;
    // Tries the passport token first; an empty one falls back to the network config's user token,
    // which may also be empty or null.
    if (TextUtils.isEmpty(token) && getNetWorkGlobalConfig() != null) {
      token = getNetWorkGlobalConfig().getUserToken();
    }
    return token;
  }

  public String getApiServiceToken() {
    // Returns an empty string, not null, when no network config is set.
    return getNetWorkGlobalConfig() != null ? getNetWorkGlobalConfig().getUserApiServiceToken() : "";
  }

  public String getLatitude() {
    return getNetWorkGlobalConfig() != null ? getNetWorkGlobalConfig().getLatitude() : "";
  }

  public String getLongitude() {
    return getNetWorkGlobalConfig() != null ? getNetWorkGlobalConfig().getLongitude() : "";
  }

  /**
   * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, through
   * thread-safe class initialization.
   */
  private static class Holder {
    private static final PayManager INSTANCE = new PayManager();
  }
}
