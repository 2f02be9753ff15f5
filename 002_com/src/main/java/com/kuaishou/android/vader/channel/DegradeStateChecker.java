/*
 * Keeps a per-channel "has delayed logs" flag in preferences. The flag survives restarts until it
 * is cleared.
 */
package com.kuaishou.android.vader.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.SharedPreferencesObtainListener;

/**
 * Remembers across restarts that a channel holds logs delayed by a degrade.
 */
class DegradeStateChecker {

  private static final String PREFERENCES = "vader_degrade_state";
  private final SharedPreferences mPreferences;
  private final String mKey;

  DegradeStateChecker(Context context, Channel channel, SharedPreferencesObtainListener listener) {
    mPreferences = listener.obtain(context, PREFERENCES, Context.MODE_PRIVATE);
    // One key per channel in a shared file, for example "has_delayed_log_NORMAL", so channels do
    // not overwrite each other.
    mKey = "has_delayed_log_" + channel.name();
  }

  boolean hasDelayedLog() {
    return mPreferences.getBoolean(mKey, false);
  }

  void setHasDelayedLog() {
    mPreferences.edit().putBoolean(mKey, true).apply();
  }

  void clearDelayState() {
    // Removing the key rather than writing false makes hasDelayedLog fall back to its false
    // default.
    mPreferences.edit().remove(mKey).apply();
  }
}
