/*
 * Declares what a preference backend must supply: lookup by name with an optional index, key
 * prefixes per model, and conversion of values to and from strings.
 */
package com.smile.gifshow.annotation.preference;

import java.lang.reflect.Type;

public interface PreferenceAdapter {
  <T> T getPreferenceByName(String key);
  <T> T getPreferenceByName(String key, int index);
  String getPreferenceKeyPrefix(String modelName);
  <D> D deserialize(String value, Type type);
  String serialize(Object value);
}
