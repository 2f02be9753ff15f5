/*
 * Fills a caller's map with colour tokens keyed by style name. Each value is either one fixed
 * colour string or a light/dark pair written as a single-quoted JSON-like object, so the two forms
 * differ in whether the value starts with a brace. initMap only puts entries: it overwrites these
 * keys and leaves all other keys alone.
 */
package com.kwai.resource.colorlibrary;

import java.util.Map;

/**
 * The colour tokens this app knows, by style name: a plain "#rrggbb" for colours that do not
 * change with the theme, or a JSON object with the light and dark colour.
 */
class KidColorMapUtil {

    /**
     * Private, so the class is used only through its static method.
     */
    private KidColorMapUtil() {
    }

    public static void initMap(Map<String, String> colorCache) {
        // Text colours of the social pages: first to fourth level of emphasis, and hints.
        colorCache.put("cs_social_text_second", "{'light': '#666666', 'dark': '#B5B5B6'}");
        colorCache.put("cs_social_text_third", "{'light': '#999999', 'dark': '#8A8A8C'}");
        colorCache.put("cs_social_text_fourth", "{'light': '#C6C6C6', 'dark': '#5E5E61'}");
        colorCache.put("cs_social_text_hint", "{'light': '#C6C6C6', 'dark': '#5E5E61'}");
        colorCache.put("cs_social_text_unselected", "{'light': '#999999', 'dark': '#8A8A8C'}");
        // State colours of the merchant pages: error, warning, success; the same in both themes.
        colorCache.put("cs_livetob_text_error1", "#FE3666");
        colorCache.put("cs_livetob_text_warning1", "#FF8000");
        colorCache.put("cs_livetob_text_success1", "#2EB85C");
        // The brand colour.
        colorCache.put("cs_livetob_text_brand1", "#FF5000");
    }
}
