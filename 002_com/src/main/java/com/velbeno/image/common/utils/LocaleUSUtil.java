/*
 * Converts letter case with Locale.US, so results don't depend on the device's default locale.
 * Null or empty input is returned as given.
 */
package com.velbeno.image.common.utils;

import java.util.Locale;

/**
 * @describe 字符转换的时候使用Locale.US
 */
public class LocaleUSUtil {

    public static String toLowerCase(String str) {
        if (android.text.TextUtils.isEmpty(str)) {
            return str;
        }
        return str.toLowerCase(Locale.US);
    }

    public static String toUpperCase(String str) {
        if (android.text.TextUtils.isEmpty(str)) {
            return str;
        }
        return str.toUpperCase(Locale.US);
    }
}
