/*
 * Static pass-through to Context.getSharedPreferences, so callers such as GlobalConfig share one
 * entry point. The class cannot be instantiated.
 */
package com.velbeno.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point for the app's SharedPreferences files.
 */
public final class KwaiSharedPreferences {

  private KwaiSharedPreferences() {
  }

  public static SharedPreferences obtain(Context context, String name, int mode) {
    return context.getSharedPreferences(name, mode);
  }
}
