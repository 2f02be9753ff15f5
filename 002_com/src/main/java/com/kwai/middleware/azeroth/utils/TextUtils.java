/*
 * Null-safe string checks; equals delegates to Android's TextUtils.equals, so two nulls count as
 * equal and otherwise the content is compared.
 */
package com.kwai.middleware.azeroth.utils;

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
    return android.text.TextUtils.equals(a, b);
  }
}
