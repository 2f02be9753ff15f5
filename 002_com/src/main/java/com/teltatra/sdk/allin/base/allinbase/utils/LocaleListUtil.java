/*
 * Returns the first locale of a LocaleList, its entry at index 0.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.os.LocaleList;

import java.util.Locale;

/**
 *
 * 系统相关
 */
public final class LocaleListUtil {

    public static Locale getFirstLocale(LocaleList localeList) {
        return localeList.get(0);
    }

}
