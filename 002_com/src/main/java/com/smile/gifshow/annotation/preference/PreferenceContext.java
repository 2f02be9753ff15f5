/*
 * Static facade that forwards every lookup, key-prefix query and (de)serialization call to one
 * shared adapter.
 */
package com.smile.gifshow.annotation.preference;

import java.lang.reflect.Type;

/**
 * 统一的访问入口，具体实现由 init 传入的 PreferenceAdapter 提供
 */

public class PreferenceContext {
  private static PreferenceAdapter sImpl;

  /**
   * Must run before any other method here, because until then sImpl is null and each forwarding
   * call throws NullPointerException; a later call swaps the adapter for all callers.
   */
  public static void init(PreferenceAdapter adapter) {
    sImpl = adapter;
  }

  public static <T> T get(String key) {
    return sImpl.getPreferenceByName(key);
  }

  public static <T> T get(String key, int index) {
    return sImpl.getPreferenceByName(key, index);
  }

  public static String getPreferenceKeyPrefix(String modelName) {
    return sImpl.getPreferenceKeyPrefix(modelName);
  }

  public static <D> D deserialize(String value, Type type) {
    return sImpl.deserialize(value, type);
  }

  public static String serialize(Object value) {
    return sImpl.serialize(value);
  }
}
