/*
 * Detects a display cutout by reflectively querying a platform feature class, and sizes it in
 * pixels from screen density or the status bar height. getNotchRect combines a density-based width
 * with a height that is gated by hasNotch, then passes both to ScreenUtil to build a one-element
 * list.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Window;

import com.teltatra.sdk.allin.base.allinbase.notchtools.helper.NotchStatusBarUtils;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.INotchScreen;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.utils.ScreenUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VivoNotchScreen implements INotchScreen {

  @Override
  public boolean hasNotch(Activity activity) {
    boolean ret = false;
    Window window = activity.getWindow();
    if (window == null) {
      return false;
    }
    // The class comes from the window context's class loader; if it or the method is absent, the
    // exception is swallowed, ret stays false, and any failure reads as no notch.
    ClassLoader classLoader = window.getContext().getClassLoader();
    try {
      Class FtFeature =
          classLoader.loadClass("android.util.FtFeature");
      Method method =
          FtFeature.getMethod("isFeatureSupport", new Class[]{int.class});
      ret = (boolean) method.invoke(FtFeature, 0x00000020);
    } catch (Exception e) {

    }
    return ret;
  }

  @Override
  @Deprecated
  public void setDisplayInNotch(Activity activity) {

  }

  @Override
  public List<Rect> getNotchRect(Activity activity) {
    List<Rect> rects = new ArrayList<>();
    // Activity is a Context, so the width comes from the static density overload (density 3.0
    // gives 300 px), while getNotchHeight(activity) resolves to the more specific instance
    // overload, giving the status bar height or 0.
    Rect rect =
        ScreenUtil.calculateNotchRect(activity, getNotchWidth(activity), getNotchHeight(activity));
    rects.add(rect);
    return rects;
  }

  @Override
  public int getNotchHeight(Activity activity) {
    if (!hasNotch(activity)) {
      return 0;
    }
    Window window = activity.getWindow();
    return NotchStatusBarUtils.getStatusBarHeight(window.getContext());
  }

  public static int getNotchWidth(Context context) {
    return (int) (getDensity(context) * 100);
  }

  public static int getNotchHeight(Context context) {
    return (int) (getDensity(context) * 27);
  }

  private static float getDensity(Context context) {
    return context.getResources().getDisplayMetrics().density;
  }
}
