/*
 * Converts density-independent sizes to pixels.
 */
package com.dh.platform.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
