/*
 * Lazily created singleton holding one map from a font family name to its font resource id; that
 * name is the fontFamily used by the din entries in KidFontMapUtil.
 */
package com.kwai.library.kid_font;

import java.util.HashMap;
import java.util.Map;

// 纯数字使用到的特殊ftt字体在这里定义
public class KidFontFttManager {
    private static volatile KidFontFttManager sInstance;
    Map<String, Integer> fttIdRes;

    public static KidFontFttManager getInstance() {
        if (sInstance == null) {
            synchronized (KidFontFttManager.class) {
                if (sInstance == null) {
                    sInstance = new KidFontFttManager();
                }
            }
        }
        return sInstance;
    }

    private KidFontFttManager() {
        fttIdRes = new HashMap<String, Integer>();
        fttIdRes.put("alte_din_1451_mittelschrift", R.font.alte_din_1451_mittelschrift);
    }

    /**
     * Returns the map field itself, so edits by one caller are seen by all later callers.
     */
    public Map<String, Integer> getFttIdRes() {
        return fttIdRes;
    }
}
