/*
 * Finds app resources by name through getIdentifier in the app's own package, where 0 means not
 * found; getString falls back to the name so callers always get text.
 */
package com.dh.framework.utils;

import android.content.Context;

/**
 * 按名称查找应用的资源，找不到时为 0
 */
public final class DHResourceUtils {
    private DHResourceUtils() {
    }

    private static int get(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(String name, Context context) {
        return get(name, "layout", context);
    }

    public static int getDrawable(String name, Context context) {
        return get(name, "drawable", context);
    }

    public static int getId(String name, Context context) {
        return get(name, "id", context);
    }

    /**
     * The text of the string resource, or the name itself when there is none.
     */
    public static String getString(String name, Context context) {
        int id = get(name, "string", context);
        // e.g. with no "dh_err_no_connection" resource that key itself is shown.
        return id == 0 ? name : context.getString(id);
    }
}
