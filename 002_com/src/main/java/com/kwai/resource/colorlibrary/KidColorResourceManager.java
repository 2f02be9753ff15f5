/*
 * Singleton that answers color-token lookups from a map of style or color names to config strings.
 * The map is filled once, in the constructor, through KidColorMapUtil.initMap. getColorConfig
 * returns a stored config or an empty string. findColorTokenByStyleName builds on it and splits a
 * config into a (light, dark) pair.
 */
package com.kwai.resource.colorlibrary;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KidColorResourceManager {
  public static final String KEY_LIGHT = "light";
  public static final String KEY_DARK = "dark";

  private final Map<String, String> colorCache;

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private volatile static KidColorResourceManager sInstance = null;

  public static KidColorResourceManager getInstance() {
    if (sInstance == null) {
      synchronized (KidColorResourceManager.class) {
        if (sInstance == null) {
          sInstance = new KidColorResourceManager();
        }
      }
    }
    return sInstance;
  }

  private KidColorResourceManager() {
    // Capacity 1500 sizes the table up front for the entries initMap is expected to add.
    colorCache = new HashMap<>(1500);
    // Init map
    KidColorMapUtil.initMap(colorCache);
  }

  // 查询色值或者样式名
  public String getColorConfig(String colorOrStyleName) {
    if (TextUtils.isEmpty(colorOrStyleName)) {
      return "";
    }
    String colorConfig = colorCache.get(colorOrStyleName);
    if(TextUtils.isEmpty(colorConfig)){
      return "";
    }
    // A value holding braces is parsed as JSON and its re-serialized form is returned; if parsing
    // fails, the raw string falls through unchanged.
    if (colorConfig.contains("{") && colorConfig.contains("}")) {
      try {
        JSONObject jsonObject = new JSONObject(colorConfig);
        return jsonObject.toString();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return colorConfig;
  }

  // 返回<lightColor darkColor>
  public Pair<String, String> findColorTokenByStyleName(String styleName) {
    Pair<String, String> configPair = new Pair<>("", "");
    String config = getColorConfig(styleName);
    if (TextUtils.isEmpty(config)) {
      return configPair;
    } else if (config.startsWith("#")) {
      configPair = new Pair<>(config, config);
    } else {
      try {
        // Any other non-empty config must be a JSON object. A missing "light" or "dark" key yields
        // "" through optString. Text that is not JSON leaves the pair as ("", "").
        JSONObject jsonObject = new JSONObject(config);
        String darkMode = jsonObject.optString(KEY_DARK);
        String lightMode = jsonObject.optString(KEY_LIGHT);
        configPair = new Pair<>(lightMode, darkMode);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return configPair;
  }

}
