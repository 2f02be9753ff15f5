/*
 * Reads a boolean manifest meta-data flag from the framework's cached config, false when absent or
 * not a boolean.
 */
package com.dh.framework.utils;

import android.content.Context;

import com.dh.framework.DHFramework;

/**
 * 读取 AndroidManifest 的 meta-data
 */
public final class DHMetaDataUtils {
    private DHMetaDataUtils() {
    }

    public static boolean getBoolean(Context context, String key) {
        return DHFramework.getInstance().getConf(context).DATA.getBoolean(key, false);
    }
}
