/*
 * Chainable configuration for the anti-addiction module: each setter returns this, so calls can be
 * chained. It holds the app id, host, a Properties file, the host's dynamic parameter listener and
 * a logout listener. AntiAddictionApiProxy stores one instance and reads all values through it.
 */
package com.teltatra.sdk.allin.channel.antiaddiction;

import android.text.TextUtils;

import java.util.Properties;

public class AntiAddictionConfig {

    private String appId;
    private String host;
    private Properties configProperties;
    private IDynamicParameterListener iDynamicParameterListener;
    private AntiAddictionListener antiAddictionListener;


    public AntiAddictionConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }


    public AntiAddictionConfig setHost(String host) {
        this.host = host;
        return this;
    }


    public AntiAddictionConfig setConfigProperties(Properties configProperties) {
        this.configProperties = configProperties;
        return this;
    }

    public Properties getConfigProperties() {
        return configProperties;
    }

    /**
     * A null or empty appId is returned as "", so callers never get null here.
     */
    public String getAppId() {
        return TextUtils.isEmpty(appId) ? "" : appId;
    }

    public String getHost() {
        return TextUtils.isEmpty(host) ? "" : host;
    }

    /**
     * Reads the raw host field rather than getHost. For example, host "h" gives "h/game".
     */
    public String getGameHost() {
        return host + "/game";
    }

    public IDynamicParameterListener getDynamicParameterListener() {
        return iDynamicParameterListener;
    }

    public AntiAddictionConfig setDynamicParameterListener(IDynamicParameterListener dynamicParameterListener) {
        this.iDynamicParameterListener = dynamicParameterListener;
        return this;
    }

    public AntiAddictionConfig setAntiAddictionListener(AntiAddictionListener antiAddictionListener) {
        this.antiAddictionListener = antiAddictionListener;
        return this;
    }

    public AntiAddictionListener getAntiAddictionListener() {
        return antiAddictionListener;
    }

    /**
     * The host implements this interface to supply values on demand. The string constants are the
     * function names passed to getParams or invoke.
     */
    public interface IDynamicParameterListener {
        String FUN_OPTION_JSON = "getOptions";
        String FUN_LOGIN_TRACE_ID = "getLoginTraceID";
        String FUN_GET_GAMEID = "getGameId";
        String FUN_GET_GAME_TOKEN = "getGameToken";
        String FUN_GET_UNION_ANTI_ADDICTION_ENABLE = "getUnionAntiAddictionEnable";
        String FUN_OPEN_WEBVIEW = "openWebview";

        /**
         * Returns a loosely typed value; callers convert it with toString, a String cast or
         * instanceof checks.
         */
        Object getParams(String function);

        /**
         * Triggers a host-side action. The values are passed through, as with the single url for
         * openWebview.
         */
        void invoke(String function, Object... values);
    }
}
