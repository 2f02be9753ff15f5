/*
 * Keeps a static, process-wide map from widget class name to theme resource id. It is backed by
 * ConcurrentHashMap, so registering and looking up may happen on different threads.
 */
package com.kwai.library.widget.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The themes an app gives the kit's widgets, by widget class name.
 */
public class WidgetThemeManager {

    private static final Map<String, Integer> THEMES = new ConcurrentHashMap<>();

    private WidgetThemeManager() {
    }

    public static void registerTheme(String className, int themeId) {
        // Registering a name again replaces its theme, and a null name throws because
        // ConcurrentHashMap allows no null keys.
        THEMES.put(className, themeId);
    }

    /** The theme registered for the widget class, or -1 when none is. */
    public static int findThemeId(String className) {
        Integer themeId = THEMES.get(className);
        return themeId == null ? -1 : themeId;
    }
}
