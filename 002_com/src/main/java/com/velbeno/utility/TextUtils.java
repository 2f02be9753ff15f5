/*
 * Small static string helpers. Apart from equals, which defers to android.text.TextUtils, they
 * treat null as empty, and addOrReplaceParamKey rebuilds a query through Uri.
 */
package com.velbeno.utility;

import android.net.Uri;

/**
 * Null-safe string helpers.
 */
public final class TextUtils {

  private TextUtils() {
  }

  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }

  public static boolean equals(CharSequence a, CharSequence b) {
    return android.text.TextUtils.equals(a, b);
  }

  public static String emptyIfNull(String text) {
    return text == null ? "" : text;
  }

  /**
   * Same as emptyIfNull: proto string fields must never be null.
   */
  public static String sanityCheckNull(String text) {
    return emptyIfNull(text);
  }

  /**
   * Sets the query parameter key of url to value, replacing an existing one.
   */
  public static String addOrReplaceParamKey(String url, String key, String value) {
    // An empty url or key, including null, returns url unchanged.
    if (isEmpty(url) || isEmpty(key)) {
      return url;
    }
    Uri uri = Uri.parse(url);
    // The query is cleared and rebuilt, copying every other parameter with all its repeated values
    // in order, so key moves to the end. For example, a=1&k=2&b=3 with k set to 9 becomes
    // a=1&b=3&k=9.
    Uri.Builder builder = uri.buildUpon().clearQuery();
    for (String name : uri.getQueryParameterNames()) {
      if (!name.equals(key)) {
        for (String v : uri.getQueryParameters(name)) {
          builder.appendQueryParameter(name, v);
        }
      }
    }
    // A null value is written as an empty one, giving key=.
    builder.appendQueryParameter(key, emptyIfNull(value));
    return builder.build().toString();
  }
}
