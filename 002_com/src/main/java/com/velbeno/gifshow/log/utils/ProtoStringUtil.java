/*
 * Each getter returns the decimal text of its argument; for example, getPage(7) gives "7". The
 * result is never null.
 */
package com.velbeno.gifshow.log.utils;

/**
 * Names of the numeric page, action and category values, for logs and reports. The protocol's
 * name tables are not in this build, so a value is named by its number.
 */
public final class ProtoStringUtil {

  private ProtoStringUtil() {
  }

  public static String getPage(int page) {
    return String.valueOf(page);
  }

  public static String getTaskAction(int action) {
    return String.valueOf(action);
  }

  public static String getCategory(int category) {
    return String.valueOf(category);
  }
}
