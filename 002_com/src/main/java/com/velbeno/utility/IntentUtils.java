/*
 * Each reader checks for a null intent and wraps the lookup in a catch-all, so a broken extras
 * bundle yields null instead of an exception.
 */
package com.velbeno.utility;

import android.content.Intent;
import android.os.Parcelable;

/**
 * Extra readers that answer null instead of throwing on a bad intent.
 */
public final class IntentUtils {

  private IntentUtils() {
  }

  public static String getStringExtra(Intent intent, String name) {
    try {
      // A missing name or a value of another type also gives null, from Intent itself.
      return intent == null ? null : intent.getStringExtra(name);
    } catch (Throwable e) {
      return null;
    }
  }

  public static Parcelable getParcelableExtra(Intent intent, String name) {
    try {
      return intent == null ? null : intent.getParcelableExtra(name);
    } catch (Throwable e) {
      return null;
    }
  }
}
