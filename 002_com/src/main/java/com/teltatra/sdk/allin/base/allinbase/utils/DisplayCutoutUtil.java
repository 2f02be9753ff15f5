/*
 * Sets the display-cutout mode on a window's layout parameters by changing the passed object in
 * place. The new mode applies only once those parameters are set on the window.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.view.WindowManager;

/**
 *
 * 刘海屏
 *
 */
public final class DisplayCutoutUtil {

    //只在短边显示刘海屏
    public static void setCutoutShortEdges(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    //任何时候不允许使用刘海屏
    public static void setCutoutNever(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
    }

}
