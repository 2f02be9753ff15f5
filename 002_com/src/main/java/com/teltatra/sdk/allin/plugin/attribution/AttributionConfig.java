/*
 * Holds attribution settings: the hosts, app id, test id and two listeners. Setters return the
 * config for chaining, except setDynamicParamListener, which returns nothing. Getters for host,
 * app id and test id turn null into an empty string, while the IPv6 host and the listeners may
 * come back null. The user agent is not stored; it is fetched on demand from the dynamic param
 * listener each time it is asked for.
 */
package com.teltatra.sdk.allin.plugin.attribution;

public class AttributionConfig {

    private String host;
    private String testId;
    private String ipv6Host;
    private String appId;
    private IAttributionDynamicParamListener dynamicParamListener;
    private OnAdActiveListener onAdActiveListener;

    public String getHost() {
        return host != null ? host : "";
    }

    public AttributionConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public String getIpv6Host() {
        return ipv6Host;
    }

    public AttributionConfig setIpv6Host(String ipv6Host) {
        this.ipv6Host = ipv6Host;
        return this;
    }

    public String getAppId() {
        return appId != null ? appId : "";
    }

    public AttributionConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getTestId() {
        return testId != null ? testId : "";
    }

    public AttributionConfig setTestId(final String testId) {
        this.testId = testId;
        return this;
    }

    public IAttributionDynamicParamListener getDynamicParamListener() {
        return dynamicParamListener;
    }

    public void setDynamicParamListener(IAttributionDynamicParamListener listener) {
        this.dynamicParamListener = listener;
    }

    public OnAdActiveListener getOnAdActiveListener() {
        return onAdActiveListener;
    }

    public AttributionConfig setOnAdActiveListener(final OnAdActiveListener onAdActiveListener) {
        this.onAdActiveListener = onAdActiveListener;
        return this;
    }

    @Override
    public String toString() {
        // Only host and test id appear here; app id, the IPv6 host and the listeners are left out
        // of the string.
        return "AttributionConfig{" +
                "host='" + host + '\'' +
                ", testId='" + testId + '\'' +
                '}';
    }

    /**
     * The listener is asked for the FUN_USER_AGENT key and the result is cast to String, so it
     * must return a String or null for that key. With no listener set, the result is an empty
     * string.
     */
    public String getUserAgent() {
        if (getDynamicParamListener() != null) {
            return (String) getDynamicParamListener().getParam(IAttributionDynamicParamListener.FUN_USER_AGENT);
        }
        return "";
    }

    /** 事件上报请求 headers 动态参数获取接口 **/
    public interface IAttributionDynamicParamListener {
        /**
         * Key passed to getParam to request the user agent used in request headers.
         */
        String FUN_USER_AGENT = "getUserAgent";
        /**
         * @return 参数类实例
         */
        Object getParam(String funKey);
    }


}
