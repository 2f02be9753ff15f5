/*
 * Static facade over KLogger that adapts the levels and signatures KLogger lacks.
 */
package com.velbeno.utility;

/**
 * Log facade that forwards to KLogger.
 */
public final class Log {

  private Log() {
  }

  /**
   * KLogger has no debug level, so debug messages are logged at INFO.
   */
  public static void d(String tag, String message) {
    KLogger.i(tag, message);
  }

  public static void i(String tag, String message) {
    KLogger.i(tag, message);
  }

  public static void i(String tag, String message, Throwable throwable) {
    // The stack trace is folded into the message text because KLogger.i takes no throwable.
    KLogger.i(tag, message + "\n" + android.util.Log.getStackTraceString(throwable));
  }

  public static void e(String tag, String message) {
    KLogger.e(tag, message);
  }

  public static void e(String tag, String message, Throwable throwable) {
    KLogger.e(tag, message, throwable);
  }
}
