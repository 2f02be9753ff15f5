/*
 * Routes all library logging through one private static method. It uses the host's Logger when one
 * is set, and otherwise android.util.Log with any throwable's stack trace appended to the message.
 */
package com.velbeno.utility;

/**
 * Library log sink: the host installs a Logger, else messages go to android.util.Log.
 */
public final class KLogger {

  public interface Logger {
    void log(int level, String tag, String message, Throwable throwable);
  }

  /**
   * Volatile, so a logger set on one thread is seen on the others. Null means android.util.Log is
   * used.
   */
  private static volatile Logger sLogger;

  private KLogger() {
  }

  public static void setLogger(Logger logger) {
    sLogger = logger;
  }

  public static void i(String tag, String message) {
    log(android.util.Log.INFO, tag, message, null);
  }

  public static void e(String tag, String message) {
    log(android.util.Log.ERROR, tag, message, null);
  }

  public static void e(String tag, String message, Throwable throwable) {
    log(android.util.Log.ERROR, tag, message, throwable);
  }

  private static void log(int level, String tag, String message, Throwable throwable) {
    // Read once into a local, so a concurrent setLogger(null) between the check and the call
    // cannot cause a NullPointerException.
    Logger logger = sLogger;
    if (logger != null) {
      logger.log(level, tag, message, throwable);
    } else {
      // println takes the level directly, so INFO and ERROR map to the same priorities that Log.i
      // and Log.e would use.
      android.util.Log.println(level, tag, message
          + (throwable == null ? "" : "\n" + android.util.Log.getStackTraceString(throwable)));
    }
  }
}
