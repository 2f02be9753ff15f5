/*
 * Converts dp to pixels and reads screen sizes in pixels.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversion and screen sizes.
 */
public class DimensionUtil {

    /**
     * Uses the system resources, so no context is needed; with density 2.75, 10 dp is 27.5 and
     * Math.round gives 28.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
