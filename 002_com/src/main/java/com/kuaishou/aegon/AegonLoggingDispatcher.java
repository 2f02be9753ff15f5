/*
 * Routes the network stack's log lines to an app logger set at runtime, or to logcat otherwise.
 * The logger can be swapped from any thread through a volatile field.
 */
package com.kuaishou.aegon;

/**
 * Sends the network stack's log lines to the app's logger, or to logcat when none is set.
 * Levels: 0 debug, 1 info, 2 warning, 3 error.
 */
public class AegonLoggingDispatcher {

  /** The app's log sink. */
  public interface Logger {
    void log(int level, String tag, String message);
  }

  private static volatile Logger sLogger;

  private AegonLoggingDispatcher() {
  }

  public static void setLogger(Logger logger) {
    sLogger = logger;
  }

  public static void logInternal(int level, String tag, String message) {
    // The field is read once into a local, so a concurrent setLogger(null) cannot cause a null
    // call between the check and the use.
    Logger logger = sLogger;
    if (logger != null) {
      logger.log(level, tag, message);
      return;
    }
    switch (level) {
      case 0:
        android.util.Log.d(tag, message);
        break;
      case 1:
        android.util.Log.i(tag, message);
        break;
      case 2:
        android.util.Log.w(tag, message);
        break;
      // Levels outside 0 to 2, including negative ones, are logged as errors.
      default:
        android.util.Log.e(tag, message);
        break;
    }
  }
}
