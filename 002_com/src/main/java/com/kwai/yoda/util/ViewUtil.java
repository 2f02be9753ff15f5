/*
 * Converts dip to pixels, rounded to the nearest pixel: 10dip at density 2.75 gives 27.5 + 0.5, so
 * 28.
 */
package com.kwai.yoda.util;

import android.content.Context;

/**
 * View size helpers.
 */
public final class ViewUtil {
  private ViewUtil() {
  }

  public static int dip2px(Context context, float dip) {
    return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
  }
}
