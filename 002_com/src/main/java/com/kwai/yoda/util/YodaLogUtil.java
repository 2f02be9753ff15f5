/*
 * Static logging helpers at four levels that pass straight to YodaLogcat.INSTANCE. Each overload
 * without a tag uses the fixed default. Errors can be logged as a message or as a Throwable.
 */
package com.kwai.yoda.util;

import com.kwai.yoda.kernel.debug.YodaLogcat;

/**
 * Log calls of the web container; they go through the kernel's {@link YodaLogcat}.
 */
public final class YodaLogUtil {
  /**
   * The tag used by every overload that is not given one.
   */
  private static final String TAG = "Yoda";

  private YodaLogUtil() {
  }

  public static void d(String tag, String msg) {
    YodaLogcat.INSTANCE.d(tag, msg);
  }

  public static void d(String msg) {
    d(TAG, msg);
  }

  public static void i(String tag, String msg) {
    YodaLogcat.INSTANCE.i(tag, msg);
  }

  public static void i(String msg) {
    i(TAG, msg);
  }

  public static void w(String tag, String msg) {
    YodaLogcat.INSTANCE.w(tag, msg);
  }

  public static void w(String msg) {
    w(TAG, msg);
  }

  public static void e(String tag, String msg) {
    YodaLogcat.INSTANCE.e(tag, msg);
  }

  public static void e(String msg) {
    e(TAG, msg);
  }

  public static void e(String tag, Throwable throwable) {
    YodaLogcat.INSTANCE.e(tag, throwable);
  }

  public static void e(Throwable throwable) {
    e(TAG, throwable);
  }
}
