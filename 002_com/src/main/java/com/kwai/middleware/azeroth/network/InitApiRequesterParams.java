/*
 * Settings the host supplies for building the middleware's HTTP client and requests: the host
 * list, boolean switches, common params through BaseApiParams, extra OkHttp interceptors, and a
 * hook that receives the OkHttpClient.Builder for further changes.
 */
package com.kwai.middleware.azeroth.network;

import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * How the middleware's API requests are made: hosts, scheme and common params.
 */
public interface InitApiRequesterParams {
  List<String> getHosts();

  boolean enableSecuritySig3();

  boolean useStandardSSLSocketFactory();

  boolean useHttps();

  BaseApiParams getApiParams();

  void handlePrivacy(String url, Map<String, String> privacyParams);

  List<Interceptor> getCustomApiInterceptors();

  void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder);

  String apiTraceContext();
}
