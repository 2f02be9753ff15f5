/*
 * Where the log SDK reports its own exceptions and custom events.
 */
package com.kuaishou.android.vader;

/**
 * Where the log SDK reports its own problems.
 */
public interface Logger {
  void exception(Exception exception);

  void logCustomEvent(String key, String value);
}
