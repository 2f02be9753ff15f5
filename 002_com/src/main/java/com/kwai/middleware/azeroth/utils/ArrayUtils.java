/*
 * Null-tolerant array helpers; isEmpty treats a null array like one of length 0.
 */
package com.kwai.middleware.azeroth.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Array helpers.
 */
public final class ArrayUtils {
  private ArrayUtils() {
  }

  public static boolean isEmpty(Object[] array) {
    return array == null || array.length == 0;
  }

  @SafeVarargs
  public static <T> ArrayList<T> asArrayList(T... items) {
    // Returns a new, modifiable ArrayList rather than the fixed-size view from Arrays.asList; a
    // null array gives an empty list.
    return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
  }
}
