/*
 * Only holds a shared constant; the private constructor stops instances.
 */
package com.kwai.yoda.util;

/**
 * String constants of the web container.
 */
public final class StringUtil {
  public static final String EMPTY_STRING = "";

  private StringUtil() {
  }
}
