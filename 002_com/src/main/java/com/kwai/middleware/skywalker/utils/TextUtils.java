/*
 * Null-safe string helpers. equals compares content through toString, so a String and a
 * StringBuilder with the same characters are equal, two nulls are equal, and null never equals a
 * non-null value.
 */
package com.kwai.middleware.skywalker.utils;

/**
 * Null-safe string helpers.
 */
public final class TextUtils {
  private TextUtils() {
  }

  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  public static String emptyIfNull(String text) {
    return text == null ? "" : text;
  }

  public static boolean equals(CharSequence a, CharSequence b) {
    if (a == b) {
      return true;
    }
    if (a == null || b == null) {
      return false;
    }
    return a.toString().equals(b.toString());
  }
}
