/*
 * Reads the full display size and puts an activity into sticky immersive mode.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen size and immersive mode.
 */
public class ScreenUtils {

    /**
     * {width, height} of the whole screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the system bar areas too; without a WindowManager the resource
        // display metrics are used instead.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        // The values follow the current rotation, so width and height swap in landscape.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Hides the navigation and status bars; they come back over the content on a swipe.
     */
    public static void hideBottomStatusBar(Activity activity) {
        // A null activity or window leaves the UI untouched.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The LAYOUT flags lay the content out as if the bars were gone, so it does not shift when
        // they show or hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
