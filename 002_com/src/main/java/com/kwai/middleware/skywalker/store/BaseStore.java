/*
 * Wraps one private SharedPreferences file named at construction. The preferences are resolved
 * only once a Context is given, either in the constructor or later through reload.
 */
package com.kwai.middleware.skywalker.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named key-value store kept in SharedPreferences.
 */
public class BaseStore {
  private final String mName;
  private SharedPreferences mPreferences;

  public BaseStore(Context context, String name) {
    mName = name;
    if (context != null) {
      reload(context);
    }
  }

  public void reload(Context context) {
    mPreferences = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
  }

  public int getInt(String key, int defaultValue) {
    // Until a Context has been given, reads return the default and writes are dropped.
    return mPreferences == null ? defaultValue : mPreferences.getInt(key, defaultValue);
  }

  public void putInt(String key, int value) {
    if (mPreferences != null) {
      // apply() updates memory at once and writes to disk in the background, without reporting a
      // result.
      mPreferences.edit().putInt(key, value).apply();
    }
  }

  public String getString(String key) {
    return getString(key, null);
  }

  public String getString(String key, String defaultValue) {
    return mPreferences == null ? defaultValue : mPreferences.getString(key, defaultValue);
  }

  public void putString(String key, String value) {
    if (mPreferences != null) {
      mPreferences.edit().putString(key, value).apply();
    }
  }
}
