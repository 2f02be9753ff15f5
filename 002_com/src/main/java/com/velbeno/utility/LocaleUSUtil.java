/*
 * Formats with the US locale, so digits and decimal points stay the same whatever the device
 * language is.
 */
package com.velbeno.utility;

import java.util.Locale;

public final class LocaleUSUtil {

  private LocaleUSUtil() {
  }

  public static String format(String format, Object... args) {
    return String.format(Locale.US, format, args);
  }
}
