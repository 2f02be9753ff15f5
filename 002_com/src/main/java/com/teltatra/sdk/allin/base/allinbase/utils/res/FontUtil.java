/*
 * Loads the SDK's bundled TrueType fonts from the app's assets folder and keeps each loaded
 * Typeface in a static map keyed by asset path, so later requests for the same path skip the asset
 * read. The public getters build a "fonts/<name>.ttf" path and pass it to one shared loader. Only
 * the fixed bold/normal getter allows a fallback, where a failed bold load returns the normal font
 * instead. Failed loads are not cached, so a missing file is tried again on every call.
 */
package com.teltatra.sdk.allin.base.allinbase.utils.res;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.util.HashMap;

public class FontUtil {

    private static final String TAG = "FontUtil";

    /**
     * Keyed by full asset path, for example "fonts/allin_teltatra_font_bold.ttf", so bold and
     * normal are cached separately.
     */
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getBoldFont(Context context) {
        return getTypeface(context, Typeface.BOLD);
    }

    /**
     * Any type other than Typeface.BOLD, including ITALIC or BOLD_ITALIC, selects the normal file.
     */
    public static Typeface getTypeface(Context context, int type) {
        String fontFileName = (type == Typeface.BOLD) ? "allin_teltatra_font_bold" : "allin_teltatra_font_normal";
        return loadTypefaceFromAssets(context, "fonts/" + fontFileName + ".ttf", true);
    }

    /**
     * No fallback is applied here: a missing file gives null, and a null or empty name returns
     * null before any path is built.
     */
    public static Typeface getTypefaceFromAssets(Context context, String fontFileName) {
        if (TextUtils.isEmpty(fontFileName)) return null;
        return loadTypefaceFromAssets(context, "fonts/" + fontFileName + ".ttf", false);
    }

    private static Typeface loadTypefaceFromAssets(Context context, String fontPath, boolean useSystemFontFallback) {
        if (TextUtils.isEmpty(fontPath)) {
            return null;
        }
        Typeface typeface = fontCache.get(fontPath);
        if (typeface != null) {
            return typeface;
        }
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            fontCache.put(fontPath, typeface);
            return typeface;
        } catch (Exception e) {
            Flog.d(TAG, "loadTypefaceFromAssets failed: " + fontPath + " : " + e);

            // Only reached through getTypeface. The fallback result is cached under the normal
            // path, not the bold one, so each later bold request tries the bold file again first.
            if (useSystemFontFallback) {
                // try to use normal if bold not found.
                if (fontPath.contains("allin_teltatra_font_bold")) {
                    typeface = fontCache.get("fonts/allin_teltatra_font_normal.ttf");
                    if (typeface != null) {
                        return typeface;
                    }
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/allin_teltatra_font_normal.ttf");
                        fontCache.put("fonts/allin_teltatra_font_normal.ttf", typeface);
                        return typeface;
                    } catch (Exception e2) {
                        Flog.d(TAG, "Fallback loadTypefaceFromAssets failed: fonts/allin_teltatra_font_normal.ttf : " + e2);
                        return null;
                    }
                }
            }
            return null;
        }
    }
}
