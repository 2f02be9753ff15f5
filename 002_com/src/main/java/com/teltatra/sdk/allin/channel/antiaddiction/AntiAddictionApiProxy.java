/*
 * Holds the anti-addiction module's shared state as static fields: a Context and the
 * AntiAddictionConfig that AntiAddictionSDK.init stores. Most getters fetch their values from the
 * host's IDynamicParameterListener by function-name key. Missing data yields fallbacks instead of
 * errors: an empty string, an empty JSONObject, null Properties, or true for the union enable
 * flag. Before init runs, every getter returns its fallback and logout and invokeOpenWebview do
 * nothing.
 */
package com.teltatra.sdk.allin.channel.antiaddiction;

import android.content.Context;
import android.text.TextUtils;

import java.util.Properties;

import org.json.JSONObject;

public class AntiAddictionApiProxy {

    /**
     * Static and shared by the whole module. It stays null until setContext is called.
     */
    private static Context mContext;

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 设置上下文
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * SDK配置
     */
    public static AntiAddictionConfig mKSConfig;


    /**
     * 设置SDK配置
     */
    public static void setKSConfig(AntiAddictionConfig KSConfig) {
        mKSConfig = KSConfig;
    }


    /**
     * Returns "" when no config is set. The config itself also maps a null or empty appId to "".
     */
    public static String getAppID() {
        if (mKSConfig != null) {
            return mKSConfig.getAppId();
        }
        return "";
    }

    public static AntiAddictionConfig getKSConfig() {
        return mKSConfig;
    }

    /**
     * 动态获取配置
     *
     * @return JSONObject
     */
    public static JSONObject getAllinOptionJSON() {
        // Any exception, whether from the listener, the String cast or JSON parsing, is printed
        // and swallowed. For example, a listener returning "abc" yields an empty JSONObject rather
        // than a failure.
        try {
            if (mKSConfig != null && mKSConfig.getDynamicParameterListener() != null) {
                String params = (String) mKSConfig.getDynamicParameterListener().getParams(AntiAddictionConfig.IDynamicParameterListener.FUN_OPTION_JSON);
                if (!TextUtils.isEmpty(params)) {
                    return new JSONObject(params);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new JSONObject();

    }

    /**
     * 获取配置文件
     *
     * @return Properties
     */
    public static Properties getAllinProperties() {
        // Unlike the string getters, this returns null when no config has been set.
        if (mKSConfig != null) {
            return mKSConfig.getConfigProperties();
        }
        return null;
    }

    /**
     * 登录链路追踪id
     */
    public static String getLoginTraceID() {
        // Uses toString on whatever the listener returns. For example, an Integer 42 becomes "42",
        // and a null result becomes "".
        if (getIDynamicParameterListener() != null) {
            Object params = getIDynamicParameterListener().getParams(AntiAddictionConfig.IDynamicParameterListener.FUN_LOGIN_TRACE_ID);
            if (params != null) {
                return params.toString();
            }
        }
        return "";
    }

    /**
     * 游戏id
     */
    public static String getGameId() {
        if (getIDynamicParameterListener() != null) {
            Object params = getIDynamicParameterListener().getParams(AntiAddictionConfig.IDynamicParameterListener.FUN_GET_GAMEID);
            if (params != null) {
                return params.toString();
            }
        }
        return "";
    }

    /**
     * 游戏token
     */
    public static String getGameToken() {
        if (getIDynamicParameterListener() != null) {
            Object params = getIDynamicParameterListener().getParams(AntiAddictionConfig.IDynamicParameterListener.FUN_GET_GAME_TOKEN);
            if (params != null) {
                return params.toString();
            }
        }
        return "";
    }

    /**
     * 退出游戏
     */
    public static void logout() {
        if (mKSConfig != null) {
            // Notifies the host's AntiAddictionListener only if both the config and the listener
            // are set. Otherwise the call is silently ignored.
            AntiAddictionListener listener = mKSConfig.getAntiAddictionListener();
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    /**
     * 获取实例化类
     *
     * @return IDynamicParameterListener
     */
    private static AntiAddictionConfig.IDynamicParameterListener getIDynamicParameterListener() {
        // Shared null-safe lookup used by the getters. It returns null when either the config or
        // its listener is missing.
        return mKSConfig != null && mKSConfig.getDynamicParameterListener() != null
                ? mKSConfig.getDynamicParameterListener() :
                null;
    }

    /**
     * 获取是否开启防沉迷联运
     */
    public static boolean getUnionAntiAddictionEnable() {
        // Defaults to enabled. With no listener, a null result or a non-Boolean, non-String value
        // such as an Integer, the result is true. A String counts only if it equals "true" in any
        // case, so "TRUE" is true and "yes" is false.
        if (getIDynamicParameterListener() != null) {
            Object params = getIDynamicParameterListener().getParams(AntiAddictionConfig.IDynamicParameterListener.FUN_GET_UNION_ANTI_ADDICTION_ENABLE);
            if (params instanceof Boolean) {
                return (Boolean) params;
            } else if (params instanceof String) {
                return "true".equalsIgnoreCase((String) params);
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 打开webview
     *
     * @param url 链接
     */
    public static void invokeOpenWebview(String url) {
        // The url is passed as the single varargs value. Without a listener nothing happens.
        if (getIDynamicParameterListener() != null) {
            getIDynamicParameterListener().invoke(AntiAddictionConfig.IDynamicParameterListener.FUN_OPEN_WEBVIEW, url);
        }
    }

}
