/*
 * Static helpers that write the log module's own diagnostics through Log under the single tag
 * LoggingSdk: failed param parsing at error level, truncated route-trace values at info level.
 */
package com.velbeno.gifshow.log;

import com.velbeno.utility.Log;

/**
 * The log module's reports about its own work.
 */
public final class LoggingSdkLogUtils {
  private static final String TAG = "LoggingSdk";

  private LoggingSdkLogUtils() {
  }

  public static void logParseParamsFailedEvent(String source, String eventType, String eventName,
      String message) {
    // Null arguments print as the text null, since string concatenation accepts them.
    Log.e(TAG, "parse params failed, source=" + source + ", eventType=" + eventType
        + ", eventName=" + eventName + ", message=" + message);
  }

  public static void logUrtDataTruncationEvent(String value, int length, int truncated) {
    Log.i(TAG, "urt value truncated, length=" + length + ", dropped=" + truncated
        + ", value=" + value);
  }
}
