/*
 * Reads the app's version name from the package manager through the global context.
 */
package com.kwai.chat.kwailink.utils;

import android.content.Context;

import com.kwai.chat.kwailink.base.KwaiLinkGlobal;

/**
 * Properties of the app the link client runs in.
 */
public class PropertyUtils {

    private PropertyUtils() {
    }

    /** The app's version name, or "" when unknown. */
    public static String getAppVersion() {
        Context context = KwaiLinkGlobal.getContext();
        if (context == null) {
            return "";
        }
        try {
            // A missing context, a failed lookup or a null versionName all give an empty string.
            return Utils.getStringNotNull(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }
}
