/*
 * Immutable bundle of everything the pay SDK needs at start: network values, the Application,
 * logging, hosts, Retrofit settings, web view and display setup, the app's KwaiPayConfig, and the
 * loading view config. The Builder collects these through chainable setters, and build() copies
 * each one into a final field, so a built config never changes even if the builder is set again.
 * Only NetWorkGlobalConfig is required up front. Any setter that is not called leaves its field
 * null, or false for mEnableLogger.
 */
package com.velbeno.gateway.pay.api;

import android.app.Application;

import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.sdk.pay.api.DisplayConfig;
import com.kwai.sdk.pay.api.MerchantDebugLoggerConfig;
import com.kwai.sdk.pay.api.PayCustomLoadingViewConfig;
import com.kwai.sdk.pay.api.WebviewInitConfig;

/**
 * What the app hands to PayManager.init; built with newBuilder(...).build().
 */
public class PayInitConfig {
  public final NetWorkGlobalConfig mNetWorkGlobalConfig;
  public final Application mApplication;
  public final boolean mEnableLogger;
  public final String mDebugHostUrl;
  public final String mHostUrl;
  public final RetrofitGlobalConfig mRetrofitConfig;
  public final InitCommonParams mCommonParams;
  public final WebviewInitConfig mWebInitConfig;
  public final DisplayConfig mDisplayConfig;
  public final KwaiPayConfig mKwaiPayConfig;
  public final PayCustomLoadingViewConfig mPayCustomLoadingViewConfig;
  public final MerchantDebugLoggerConfig mMerchantDebugLoggerConfig;

  /**
   * Private, so the Builder is the only way to create a config; every field is read from it once,
   * here.
   */
  private PayInitConfig(Builder builder) {
    mNetWorkGlobalConfig = builder.mNetWorkGlobalConfig;
    mApplication = builder.mApplication;
    mEnableLogger = builder.mEnableLogger;
    mDebugHostUrl = builder.mDebugHostUrl;
    mHostUrl = builder.mHostUrl;
    mRetrofitConfig = builder.mRetrofitConfig;
    mCommonParams = builder.mCommonParams;
    mWebInitConfig = builder.mWebInitConfig;
    mDisplayConfig = builder.mDisplayConfig;
    mKwaiPayConfig = builder.mKwaiPayConfig;
    mPayCustomLoadingViewConfig = builder.mPayCustomLoadingViewConfig;
    mMerchantDebugLoggerConfig = builder.mMerchantDebugLoggerConfig;
  }

  public static Builder newBuilder(NetWorkGlobalConfig netWorkGlobalConfig) {
    return new Builder(netWorkGlobalConfig);
  }

  public static class Builder {
    /**
     * Final and set by newBuilder, so a builder cannot switch to another NetWorkGlobalConfig.
     */
    private final NetWorkGlobalConfig mNetWorkGlobalConfig;
    private Application mApplication;
    private boolean mEnableLogger;
    private String mDebugHostUrl;
    private String mHostUrl;
    private RetrofitGlobalConfig mRetrofitConfig;
    private InitCommonParams mCommonParams;
    private WebviewInitConfig mWebInitConfig;
    private DisplayConfig mDisplayConfig;
    private KwaiPayConfig mKwaiPayConfig;
    private PayCustomLoadingViewConfig mPayCustomLoadingViewConfig;
    private MerchantDebugLoggerConfig mMerchantDebugLoggerConfig;

    private Builder(NetWorkGlobalConfig netWorkGlobalConfig) {
      mNetWorkGlobalConfig = netWorkGlobalConfig;
    }

    public Builder setApplication(Application application) {
      mApplication = application;
      return this;
    }

    public Builder setEnableLogger(boolean enableLogger) {
      mEnableLogger = enableLogger;
      return this;
    }

    /**
     * The pay server used in debug mode, e.g. "host.example" or "http://127.0.0.1:8080".
     */
    public Builder setDebugHostUrl(String debugHostUrl) {
      mDebugHostUrl = debugHostUrl;
      return this;
    }

    /**
     * The pay server used outside debug mode; the debug host when unset.
     */
    public Builder setHostUrl(String hostUrl) {
      mHostUrl = hostUrl;
      return this;
    }

    public Builder setRetrofitConfig(RetrofitGlobalConfig retrofitConfig) {
      mRetrofitConfig = retrofitConfig;
      return this;
    }

    public Builder setCommonParams(InitCommonParams commonParams) {
      mCommonParams = commonParams;
      return this;
    }

    public Builder setWebInitConfig(WebviewInitConfig webInitConfig) {
      mWebInitConfig = webInitConfig;
      return this;
    }

    public Builder setDisplayConfig(DisplayConfig displayConfig) {
      mDisplayConfig = displayConfig;
      return this;
    }

    public Builder setKwaiPayConfig(KwaiPayConfig kwaiPayConfig) {
      mKwaiPayConfig = kwaiPayConfig;
      return this;
    }

    public Builder setPayCustomLoadingViewConfig(PayCustomLoadingViewConfig config) {
      mPayCustomLoadingViewConfig = config;
      return this;
    }

    public Builder setMerchantDebugLoggerConfig(MerchantDebugLoggerConfig config) {
      mMerchantDebugLoggerConfig = config;
      return this;
    }

    /**
     * Each call returns a new config from the builder's current values, so one builder can make
     * several, e.g. one before and one after setEnableLogger(true).
     */
    public PayInitConfig build() {
      return new PayInitConfig(this);
    }
  }
}
