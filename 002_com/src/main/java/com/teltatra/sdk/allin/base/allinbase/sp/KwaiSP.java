/*
 * Wraps one private-mode preferences file behind both the SharedPreferences reader and Editor
 * interfaces. Reads delegate to the wrapped file; getAll, getString and getStringSet substitute an
 * empty map, the default or an empty set for null or empty results. Every write method starts a
 * separate editor from edit(), so pending changes live only in the Editor it returns. The
 * AndCommit helpers chain the change and a synchronous commit on that same editor.
 */
package com.teltatra.sdk.allin.base.allinbase.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Deprecated
public class KwaiSP implements SharedPreferences, SharedPreferences.Editor {
  private final SharedPreferences mSharedPreferences;

  /**
   * Opens the named file in MODE_PRIVATE; the constructor is protected, so instances come from
   * subclasses or this package.
   */
  protected KwaiSP(Context context, String name) {
    mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public SharedPreferences getSharedPreferences() {
    return mSharedPreferences;
  }

  /**
   * Each call returns a distinct editor, so commit() and apply() on this object act on an editor
   * with no pending changes. Changes from the put methods, remove or clear are saved only by
   * committing or applying the Editor those methods return.
   */
  private Editor getEditor() {
    return mSharedPreferences.edit();
  }

  public Map<String, ?> getAll() {
    Map<String, ?> tAll = mSharedPreferences.getAll();
    return (tAll != null ? tAll : new HashMap<>());
  }

  public String getString(String key, String defValues) {
    String t = mSharedPreferences.getString(key, defValues);
    // An empty stored string counts as missing: with "" stored and default "x", the result is "x".
    return (TextUtils.isEmpty(t) ? defValues : t);
  }

  public Set<String> getStringSet(String key, Set<String> defValues) {
    Set<String> t = mSharedPreferences.getStringSet(key, defValues);
    // A missing key with a null default yields a new empty HashSet instead of null.
    return (t != null ? t : new HashSet<>());
  }

  public int getInt(String key, int defValues) {
    return mSharedPreferences.getInt(key, defValues);
  }

  public long getLong(String key, long defValues) {
    return mSharedPreferences.getLong(key, defValues);
  }

  public float getFloat(String key, float defValues) {
    return mSharedPreferences.getFloat(key, defValues);
  }

  public boolean getBoolean(String key, boolean defValues) {
    return mSharedPreferences.getBoolean(key, defValues);
  }

  public boolean contains(String key) {
    return mSharedPreferences.contains(key);
  }

  public Editor edit() {
    return getEditor();
  }

  public void registerOnSharedPreferenceChangeListener(
      OnSharedPreferenceChangeListener listener) {
    mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
  }

  public void unregisterOnSharedPreferenceChangeListener(
      OnSharedPreferenceChangeListener listener) {
    mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
  }

  public Editor putString(String key, String value) {
    return getEditor().putString(key, value);
  }

  public Editor putStringSet(String key, Set<String> value) {
    return getEditor().putStringSet(key, value);
  }

  public Editor putInt(String key, int value) {
    return getEditor().putInt(key, value);
  }

  public Editor putLong(String key, long value) {
    return getEditor().putLong(key, value);
  }

  public Editor putFloat(String key, float value) {
    return getEditor().putFloat(key, value);
  }

  public Editor putBoolean(String key, boolean value) {
    return getEditor().putBoolean(key, value);
  }

  public Editor remove(String key) {
    return getEditor().remove(key);
  }

  public Editor clear() {
    return getEditor().clear();
  }

  public boolean commit() {
    return getEditor().commit();
  }

  public void apply() {
    getEditor().apply();
  }

  /**
   * Puts and commits on one editor, blocking until the write finishes and returning whether it
   * succeeded.
   */
  public boolean putStringAndCommit(String key, String value) {
    return getEditor().putString(key, value).commit();
  }

  public boolean putStringSetAndCommit(String key, Set<String> value) {
    return getEditor().putStringSet(key, value).commit();
  }

  public boolean putIntAndCommit(String key, int value) {
    return getEditor().putInt(key, value).commit();
  }

  public boolean putLongAndCommit(String key, long value) {
    return getEditor().putLong(key, value).commit();
  }

  public boolean putFloatAndCommit(String key, float value) {
    return getEditor().putFloat(key, value).commit();
  }

  public boolean putBooleanAndCommit(String key, boolean value) {
    return getEditor().putBoolean(key, value).commit();
  }

  public boolean removeAndCommit(String key) {
    return getEditor().remove(key).commit();
  }

  public boolean clearAndCommit() {
    return getEditor().clear().commit();
  }
}
