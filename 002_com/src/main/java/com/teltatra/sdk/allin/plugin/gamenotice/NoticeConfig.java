/*
 * Fluent holder for notice request settings: each setter returns the same object for chaining.
 * Zone and server ids are not stored; they are fetched from a caller-supplied listener on every
 * call, so they always reflect current values.
 */
package com.teltatra.sdk.allin.plugin.gamenotice;

public class NoticeConfig {

    public interface IDynamicParameterListener {

        public final String FUN_ZONE_ID = "getZoneId";
        public final String FUN_SERVER_ID = "getServerId";

        /**
         * 动态提供参数
         * @param function 提供的参数类型，ZoneId or ServerId
         */
        Object getParams(String function);
    }

    private String host ;
    private String appId ;

    private String appVersion ;

    private IDynamicParameterListener iDynamicParameterListener;

    public NoticeConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public NoticeConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public NoticeConfig setIDynamicParameterListener(IDynamicParameterListener iDynamicParameterListener) {
        this.iDynamicParameterListener = iDynamicParameterListener;
        return this;
    }

    public NoticeConfig setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getHost() {
        return host;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns "" when there is no listener, when the listener returns null, or when the value's
     * text is "0". For example, Integer 0 gives "" and Integer 12 gives "12".
     */
    public String getZoneId() {
        if (iDynamicParameterListener != null) {
            Object addr = iDynamicParameterListener.getParams(IDynamicParameterListener.FUN_ZONE_ID);
            if (addr != null) {
                String temp = addr.toString();
                if (!"0".equals(temp)) {
                    return temp;
                }
            }
        }
        return "";
    }

    public String getServerId() {
        if (iDynamicParameterListener != null) {
            Object addr = iDynamicParameterListener.getParams(IDynamicParameterListener.FUN_SERVER_ID);
            if (addr != null) {
                // The listener must return a String for the server id. Unlike the zone id, "0" is
                // passed through unchanged.
                return (String) addr;
            }
        }
        return  "";
    }
}
