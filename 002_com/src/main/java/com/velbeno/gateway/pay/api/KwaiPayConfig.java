/*
 * Implemented by the app and handed over through PayInitConfig, so the pay SDK can read feature
 * switches, event hooks, links and timeouts from the app. Only refreshToken and
 * getBridgeSamplingRate have defaults; every other method must be implemented. Event dispatch has
 * two paths, dispatchGlobalEvent and dispatchSPBGlobalEvent, which take the same event name and
 * data strings.
 */
package com.velbeno.gateway.pay.api;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Feature switches and host hooks the pay SDK asks the app for.
 */
public interface KwaiPayConfig {

  List<String> getPayNative2_0ProviderWhiteList();

  /**
   * A switch value by key, or defaultValue when the app has none.
   */
  <T> T getConfig(String key, Type type, T defaultValue);

  String addSpbGlobalSubscriber(String name, IListener listener);

  void removeSpbSubscriber(String token);

  /**
   * Opens url (a web page or a scheme) in the app.
   */
  void startRouter(Context context, String url);

  void dispatchGlobalEvent(String event, String data);

  void dispatchSPBGlobalEvent(String event, String data);

  long getLoadingTimeout();

  boolean useLowMemoryOpt();

  boolean enableAggregateLog();

  boolean enableUnionPapNative2_0();

  boolean enableNative2_0();

  boolean enableP4yPopupLoading();

  String getSetPwLink();

  String getVerifyPwLink();

  boolean enableNewAlipaySDKPreload();

  boolean enableAlipayContractV2();

  boolean enableLoadingUniform(String page);

  boolean enableKwaiPayNewToken();

  boolean enableReportPaySuccessLog();

  /**
   * Asks the app to renew its tokens after the server answered 401; nothing by default.
   */
  default void refreshToken() {
  }

  /**
   * Share of processes that report a bridge call; none by default.
   */
  default float getBridgeSamplingRate(String namespace, String bridgeCommand) {
    return 0f;
  }
}
