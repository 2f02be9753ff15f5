/*
 * Main-thread scheduling through one static Handler, plus the device locale formatted for an
 * Accept-Language header.
 */
package com.velbeno.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public final class Utils {

  /**
   * Bound to the main looper when the class loads, so posts always run on the main thread,
   * whichever thread first touches Utils.
   */
  private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

  private Utils() {
  }

  /**
   * Runs at once on the main thread, else posts to it.
   */
  public static void runOnUiThread(Runnable runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      UI_HANDLER.post(runnable);
    }
  }

  /**
   * Always posts, even on the main thread, so the runnable runs no sooner than delayMs from now.
   */
  public static void runOnUiThreadDelay(Runnable runnable, long delayMs) {
    UI_HANDLER.postDelayed(runnable, delayMs);
  }

  /**
   * The device language as an Accept-Language value, e.g. "zh-CN".
   */
  public static String getAcceptLanguage() {
    Locale locale = Locale.getDefault();
    String country = locale.getCountry();
    // Without a country only the language is used, for example en.
    return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
  }
}
