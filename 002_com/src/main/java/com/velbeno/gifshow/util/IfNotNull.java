/*
 * Null-guarded function call. function is never invoked for a null value, and its own result may
 * still be null.
 */
package com.velbeno.gifshow.util;

import com.google.common.base.Function;

public final class IfNotNull {

  private IfNotNull() {
  }

  /**
   * function applied to value, or null when value is null.
   */
  public static <T, R> R map(T value, Function<T, R> function) {
    return value == null ? null : function.apply(value);
  }
}
