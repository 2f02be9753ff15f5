package com.kuaishou.aegon;

/**
 * Forwards log messages to {@link AegonLoggingDispatcher}.
 */
public class Log {

  /**
   * Logs a debug message.
   */
  public static void d(String tag, String message) {
    // Level codes rise with severity, 0 for debug through 3 for error, and are passed to the
    // dispatcher unchanged.
    AegonLoggingDispatcher.logInternal(0, tag, message);
  }

  /**
   * Logs an informational message.
   */
  public static void i(String tag, String message) {
    AegonLoggingDispatcher.logInternal(1, tag, message);
  }

  /**
   * Logs a warning message.
   */
  public static void w(String tag, String message) {
    AegonLoggingDispatcher.logInternal(2, tag, message);
  }

  /**
   * Logs an error message.
   */
  public static void e(String tag, String message) {
    AegonLoggingDispatcher.logInternal(3, tag, message);
  }
}
