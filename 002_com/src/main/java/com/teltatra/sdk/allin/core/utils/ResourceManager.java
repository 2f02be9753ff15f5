/*
 * Looks up strings and layouts by resource name through the base resource utilities.
 */
package com.teltatra.sdk.allin.core.utils;

import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

/**
 * Looks the app's resources up by name.
 */
public class ResourceManager {

    /**
     * The string in the SDK's language, "" when there is no such string.
     */
    public static String getString(Context context, String name) {
        // A resource id of 0 means no string has that name, so the language lookup runs only for
        // names that exist.
        if (context == null || ResUtil.getString(context, name) == 0) {
            return "";
        }
        return LanguageUtil.getString(context, name);
    }

    public static int findLayoutByName(Context context, String name) {
        return ResUtil.getLayout(context, name);
    }
}
