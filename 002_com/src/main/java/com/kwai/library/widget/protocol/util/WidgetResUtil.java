/*
 * Static helpers that read colours and dimensions through a context's resources and theme, scale a
 * colour's alpha, and test a view's layout direction.
 */
package com.kwai.library.widget.protocol.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Resource values for widgets.
 */
public class WidgetResUtil {

    private WidgetResUtil() {
    }

    public static int color(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    /** The colour with its alpha multiplied by the given fraction. */
    public static int colorWithAlpha(float alpha, int color) {
        // Only the alpha changes, and it is rounded: alpha 255 scaled by 0.5 gives round(127.5) =
        // 128.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color),
                Color.blue(color));
    }

    public static int dimen(Context context, int dimenRes) {
        // getDimension is truncated toward zero, while dimenPixelSize rounds: 10.6 px gives 10
        // here and 11 there.
        return (int) context.getResources().getDimension(dimenRes);
    }

    public static int dimenPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
