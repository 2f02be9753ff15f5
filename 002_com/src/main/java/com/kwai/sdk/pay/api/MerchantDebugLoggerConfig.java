/*
 * Logger handed to merchants: one enable check plus five tag-and-message methods at separate
 * levels.
 */
package com.kwai.sdk.pay.api;

/**
 * 向商户输出Logger接口
 *
 */
public interface MerchantDebugLoggerConfig {

  boolean isEnableMerchantDebugLogger();

  void v(String tag, String message);

  void d(String tag, String message);

  void i(String tag, String message);

  void w(String tag, String message);

  void e(String tag, String message);
}
