/*
 * Shared setup for the pay tests. initPay points the pay SDK at the local stub server, using a
 * config built from fixed answers. waitFor runs the Robolectric main looper until a condition
 * holds, and recorder turns the four PayCallback outcomes into "outcome:code" strings for the
 * tests to compare. Each initPay call re-initialises PayManager and empties ROUTED, so tests call
 * it first in setUp. The config's only variable answer is the union PAP native switch. The network
 * config returns empty strings except for two fixed tokens, one of which the web pay test finds
 * again in a cookie.
 */
package com.velbeno.gateway.pay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velbeno.gateway.pay.api.IListener;
import com.velbeno.gateway.pay.api.KwaiPayConfig;
import com.velbeno.gateway.pay.api.NetWorkGlobalConfig;
import com.velbeno.gateway.pay.api.PayCallback;
import com.velbeno.gateway.pay.api.PayInitConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.params.PayResult;
import com.velbeno.retrofit.model.LocationConfigModel;
import com.velbeno.utility.GlobalConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.AllinServer;

/**
 * Starts the pay SDK against the local pay server, with the switches the tests need.
 */
final class PayTestSupport {

  /** Urls the app was asked to open through KwaiPayConfig.startRouter. */
  static final List<String> ROUTED = new ArrayList<>();

  /**
   * Holds static helpers only and is never instantiated.
   */
  private PayTestSupport() {
  }

  /**
   * The default test setup: the plain config with the logger off.
   */
  static void initPay(boolean unionPapNative) {
    initPay(config(unionPapNative), false);
  }

  /** With the given pay config, and the key and error logs on or off. */
  static void initPay(KwaiPayConfig config, boolean enableLogger) {
    // The global config gets the same application context that the network config hands to the
    // SDK.
    Context context = RuntimeEnvironment.getApplication();
    GlobalConfig.setApplicationContext(context);
    // The debug host url sends every SDK request to the stub server; tests call
    // AllinServer.start() again to read that server's url and its requests.
    PayManager.init(PayInitConfig.newBuilder(network(context))
        .setDebugHostUrl(AllinServer.start().baseUrl())
        .setKwaiPayConfig(config)
        .setEnableLogger(enableLogger)
        .build());
    PayManager.getInstance().setDebug(true);
    // ROUTED is static and shared by every test, so each init empties it.
    ROUTED.clear();
  }

  /** Runs the main looper until done holds or 10 s pass. */
  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // The deadline is 10 000 ms from now. On timeout the loop just ends without throwing, and the
    // caller sees whatever state it finds, such as a still-null result.
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      // Under Robolectric the main looper is paused, so callbacks posted to it run only when
      // idle() drains the queue.
      shadowOf(Looper.getMainLooper()).idle();
      // The short sleep gives work on other threads time to post its results before the next
      // drain.
      Thread.sleep(20);
    }
    // One final drain runs tasks posted after done became true, such as the dismissal of a loading
    // dialog that QuickPayTest checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A callback that keeps "success/failure/cancel/unknown:code". */
  static PayCallback recorder(AtomicReference<String> result) {
    // Each outcome overwrites the reference; for example, a failure whose PayResult code is 2
    // becomes "failure:2". Callers stop at the first non-null value.
    return new PayCallback() {
      @Override
      public void onPaySuccess(PayResult payResult) {
        result.set("success:" + payResult.mCode);
      }

      @Override
      public void onPayFailure(PayResult payResult) {
        result.set("failure:" + payResult.mCode);
      }

      @Override
      public void onPayCancel(PayResult payResult) {
        result.set("cancel:" + payResult.mCode);
      }

      @Override
      public void onPayUnknown(PayResult payResult) {
        result.set("unknown:" + payResult.mCode);
      }
    };
  }

  /**
   * getConfig returns the caller's default for every key, so any SDK setting read through it keeps
   * its built-in value.
   */
  static KwaiPayConfig config(boolean unionPapNative) {
    return new KwaiPayConfig() {
      @Override
      public List<String> getPayNative2_0ProviderWhiteList() {
        // Each call returns a new empty list.
        return new ArrayList<>();
      }

      @Override
      public <T> T getConfig(String key, Type type, T defaultValue) {
        return defaultValue;
      }

      @Override
      public String addSpbGlobalSubscriber(String name, IListener listener) {
        return "";
      }

      @Override
      public void removeSpbSubscriber(String token) {
      }

      @Override
      public void startRouter(Context context, String url) {
        // The url is recorded instead of opened, so tests can check which pages the SDK tried to
        // route to.
        ROUTED.add(url);
      }

      @Override
      public void dispatchGlobalEvent(String event, String data) {
      }

      @Override
      public void dispatchSPBGlobalEvent(String event, String data) {
      }

      @Override
      public long getLoadingTimeout() {
        return 0;
      }

      @Override
      public boolean useLowMemoryOpt() {
        return false;
      }

      @Override
      public boolean enableAggregateLog() {
        // Aggregation is off here; PayLogsTest overrides just this answer through a proxy.
        return false;
      }

      @Override
      public boolean enableUnionPapNative2_0() {
        // The only switch that the caller of config chooses.
        return unionPapNative;
      }

      @Override
      public boolean enableNative2_0() {
        return true;
      }

      @Override
      public boolean enableP4yPopupLoading() {
        return false;
      }

      @Override
      public String getSetPwLink() {
        return "";
      }

      @Override
      public String getVerifyPwLink() {
        return "https://pw.example/verify?a=1";
      }

      @Override
      public boolean enableNewAlipaySDKPreload() {
        return false;
      }

      @Override
      public boolean enableAlipayContractV2() {
        return false;
      }

      @Override
      public boolean enableLoadingUniform(String page) {
        return false;
      }

      @Override
      public boolean enableKwaiPayNewToken() {
        return false;
      }

      @Override
      public boolean enableReportPaySuccessLog() {
        return false;
      }
    };
  }

  /**
   * Every device and user field is empty except the two tokens, and getPrivacyLocationModel
   * returns null.
   */
  private static NetWorkGlobalConfig network(Context context) {
    return new NetWorkGlobalConfig() {
      @Override
      public Context getContext() {
        return context;
      }

      @Override
      public String getAcceptLanguage() {
        return "";
      }

      @Override
      public String getAndroidPlatform() {
        return "";
      }

      @Override
      public String getApp() {
        return "";
      }

      @Override
      public String getAppGlobalId() {
        return "";
      }

      @Override
      public String getAppVersion() {
        return "";
      }

      @Override
      public String getChannel() {
        return "";
      }

      @Override
      public String getClientKey() {
        return "";
      }

      @Override
      public String getCountryIso() {
        return "";
      }

      @Override
      public String getDeviceID() {
        return "";
      }

      @Override
      public String getLatitude() {
        return "";
      }

      @Override
      public String getKpn() {
        return "";
      }

      @Override
      public String getLocationTime() {
        return "";
      }

      @Override
      public String getLongitude() {
        return "";
      }

      @Override
      public String getManufacturer() {
        return "";
      }

      @Override
      public String getOriginChannel() {
        return "";
      }

      @Override
      public String getPatchVersion() {
        return "";
      }

      @Override
      public LocationConfigModel getPrivacyLocationModel() {
        return null;
      }

      @Override
      public String getRelease() {
        return "";
      }

      @Override
      public String getUserAgent() {
        return "";
      }

      @Override
      public String getUserApiServiceToken() {
        // WebPayTest expects this value to come back as the cookie token=api-token.
        return "api-token";
      }

      @Override
      public String getUserH5ServiceToken() {
        return "";
      }

      @Override
      public String getUserID() {
        return "";
      }

      @Override
      public String getUserToken() {
        // The fixed user token; every other identity field here is empty.
        return "user-token";
      }

      @Override
      public String getUserTokenClientSalt() {
        return "";
      }

      @Override
      public String getVersion() {
        return "";
      }
    };
  }
}
