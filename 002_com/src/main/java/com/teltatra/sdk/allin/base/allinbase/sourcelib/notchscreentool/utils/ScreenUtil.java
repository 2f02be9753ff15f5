/*
 * Reads system bar heights from the platform's own dimension resources and places a notch
 * rectangle on the screen width.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * System bar sizes and the notch's place on the screen.
 */
public class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        // Looks up the framework resource by name; getIdentifier returns 0 for an unknown name,
        // which makes the height 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A notch of that size centred at the top of the screen.
     */
    public static Rect calculateNotchRect(Activity activity, int notchWidth, int notchHeight) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Centres the notch by integer division. A width of 1080 and a 200 x 80 notch give left
        // 440 and Rect(440, 0, 640, 80); an odd gap rounds left down.
        int left = (screenWidth - notchWidth) / 2;
        return new Rect(left, 0, left + notchWidth, notchHeight);
    }
}
