/*
 * Every helper reads resources through GlobalConfig.CONTEXT, which must be set before any of them
 * is called.
 */
package com.velbeno.gifshow.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.velbeno.utility.GlobalConfig;

/**
 * Resource helpers on the application context (GlobalConfig.CONTEXT).
 */
public final class CommonUtil {

  private CommonUtil() {
  }

  public static Context context() {
    return GlobalConfig.CONTEXT;
  }

  public static int dip2px(float dp) {
    // Rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
    // truncated to 28.
    return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
  }

  public static int dimen(int resId) {
    return context().getResources().getDimensionPixelSize(resId);
  }

  public static int color(int resId) {
    return ContextCompat.getColor(context(), resId);
  }
}
