/*
 * Lazily created singleton that fills a map with KidFontMapUtil's style table, wraps it in a
 * JSONObject, and serves either the whole table as text or one style parsed into an object.
 */
package com.kwai.library.kid_font;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KidFontResourceManager {
    private final JSONObject mFontJson;

    private final Map<String, String> colorCache;

    private static volatile KidFontResourceManager sInstance;

    public static KidFontResourceManager getInstance() {
        if (sInstance == null) {
            synchronized (KidFontResourceManager.class) {
                if (sInstance == null) {
                    sInstance = new KidFontResourceManager();
                }
            }
        }
        return sInstance;
    }

    private KidFontResourceManager() {
        colorCache = new HashMap<String, String>(1500);
        KidFontMapUtil.initMap(colorCache);
        mFontJson = new JSONObject(colorCache);
    }

    public String getFontConfigs() {
        return mFontJson.toString();
    }

    public JSONObject findFontTokenByStyleName(String name) {
        JSONObject object = new JSONObject();
        if (TextUtils.isEmpty(name)) {
            return object;
        }
        // An unknown name gives "" from optString, which JSONObject rejects; the caught exception
        // leaves the empty object. Example: "font_din_12" yields fontSize 12.0 and fontFamily
        // alte_din_1451_mittelschrift.
        String json = mFontJson.optString(name);
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


}
