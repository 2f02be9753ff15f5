/*
 * Holds one process-wide theme name in a static field, read through the getter and replaced
 * through the setter.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.res;

import android.text.TextUtils;

public class ThemeUtil {

    public static final String THEME_TELTATRA = "teltatra";
    public static final String THEME_LOHAS = "lohas";

    public static final String KEY_THEME = "allin_sdk_theme";

    /**
     * Starts as THEME_TELTATRA. Any non-empty string is accepted, not only the constants.
     */
    private static String sTheme = THEME_TELTATRA;

    public static String getAllinTheme() {
        return sTheme;
    }

    public static void setAllinTheme(String theme) {
        // Null or empty input is ignored and the previous theme stays, so setAllinTheme("") after
        // "lohas" keeps "lohas".
        if (!TextUtils.isEmpty(theme)) {
            ThemeUtil.sTheme = theme;
        }
    }

}
