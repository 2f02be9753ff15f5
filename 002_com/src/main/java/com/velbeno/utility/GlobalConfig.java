/*
 * Holds the process-wide Context in a public static field and forwards preference lookups to
 * KwaiSharedPreferences.
 */
package com.velbeno.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.velbeno.preferences.KwaiSharedPreferences;

/**
 * Process-wide application context, set by the host at start.
 */
public final class GlobalConfig {

  /**
   * Null until setApplicationContext runs, so readers must not use it before then.
   */
  public static Context CONTEXT;

  private GlobalConfig() {
  }

  public static void setApplicationContext(Context context) {
    // Prefers the application context so that a passed activity is not held for the life of the
    // process. Falls back to the given context when none is returned.
    CONTEXT = context.getApplicationContext() != null ? context.getApplicationContext() : context;
  }

  public static SharedPreferences obtainSharedPreferences(Context context, String name, int mode) {
    return KwaiSharedPreferences.obtain(context, name, mode);
  }
}
