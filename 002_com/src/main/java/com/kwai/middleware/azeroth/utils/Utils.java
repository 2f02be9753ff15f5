/*
 * Runs work on the main thread through one Handler bound to the main Looper.
 */
package com.kwai.middleware.azeroth.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Main-thread helpers.
 */
public final class Utils {
  private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

  private Utils() {
  }

  public static void runOnUiThread(Runnable runnable) {
    // On the main thread the runnable runs at once, on the caller's stack; on any other thread it
    // is queued.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      UI_HANDLER.post(runnable);
    }
  }

  public static void runOnUiThreadDelay(Runnable runnable, Object token, long delayMs) {
    // postAtTime tags the callback with the token so that removeUiThreadCallbacksWithToken can
    // drop it later. Passing a null token there removes every pending callback and message of this
    // handler.
    UI_HANDLER.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMs);
  }

  public static void removeUiThreadCallbacksWithToken(Object token) {
    UI_HANDLER.removeCallbacksAndMessages(token);
  }
}
