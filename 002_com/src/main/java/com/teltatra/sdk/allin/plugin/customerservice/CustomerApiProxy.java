/*
 * Each getter is a lookup on the config's dynamic param listener under a fixed key, so values are
 * read fresh on every call rather than cached. The application and the config live in static
 * fields shared by all callers, set through setContext and setInitConfig.
 */
package com.teltatra.sdk.allin.plugin.customerservice;

import android.app.Application;

import java.util.HashMap;

/**
 * Static access to the customer-service init config. Getters tolerate an unset config and
 * return an empty value instead of throwing.
 */
public class CustomerApiProxy {
    private static Application mContext;
    private static CustomerInitConfig mInitConfig;

    public static Application getContext() {
        return mContext;
    }

    public static void setContext(Application context) {
        mContext = context;
    }

    public static void setInitConfig(CustomerInitConfig initConfig) {
        mInitConfig = initConfig;
    }

    public static String getHost() {
        return mInitConfig == null || mInitConfig.getHost() == null ? "" : mInitConfig.getHost();
    }

    public static String getGameId() {
        return getStringParam("getGameId");
    }

    public static String getGameToken() {
        return getStringParam("getGameToken");
    }

    public static String getAppId() {
        return getStringParam("getAppId");
    }

    public static String getUserId() {
        return getStringParam("getUserId");
    }

    public static String getLanguage() {
        return getStringParam("getLanguage");
    }

    public static HashMap<String, String> getDefaultWebCookies() {
        Object ret = getParam("getWebViewDefaultCookie");
        if (ret instanceof HashMap) {
            // Any other result type, including a Map that is not a HashMap, falls back to a new
            // empty map.
            return (HashMap<String, String>) ret;
        }
        return new HashMap<>();
    }

    public static void openFeedback() {
        // The listener's return value is ignored; the lookup is made only for its effect on the
        // listener side.
        getParam("openFeedback");
    }

    private static Object getParam(String key) {
        if (mInitConfig == null || mInitConfig.getDynamicParamListener() == null) {
            return null;
        }
        return mInitConfig.getDynamicParamListener().getParam(key);
    }

    private static String getStringParam(String key) {
        Object ret = getParam(key);
        // Non-string values become text through toString; for example, an Integer 42 becomes "42".
        // Null becomes "", so this never returns null.
        return ret == null ? "" : ret.toString();
    }
}
