/*
 * Reflection helpers that answer null instead of throwing.
 */
package com.velbeno.utility.reflect;

/**
 * Reflection helpers.
 */
public final class JavaCalls {

  private JavaCalls() {
  }

  /**
   * A new instance of the named class through its public no-arg constructor, or null when the
   * class is absent or cannot be built.
   */
  @SuppressWarnings("unchecked")
  public static <T> T newInstance(String className) {
    try {
      // The cast to T is unchecked, so a class of the wrong type is only noticed when the caller
      // uses the result.
      return (T) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (Throwable e) {
      return null;
    }
  }
}
