/*
 * Applies a text appearance resource to a text view, skipping unset styles.
 */
package com.kwai.library.widget.protocol.util;

import android.widget.TextView;

/**
 * Applies text styles to text views.
 */
public class WidgetStyleUtil {

    private WidgetStyleUtil() {
    }

    /** Applies the text appearance style; -1 (no style) leaves the view as it is. */
    public static void applyFontStyle(int styleRes, TextView textView) {
        // 0 is skipped too because it is never a valid resource id, and a null view is ignored.
        if (styleRes != -1 && styleRes != 0 && textView != null) {
            textView.setTextAppearance(styleRes);
        }
    }
}
