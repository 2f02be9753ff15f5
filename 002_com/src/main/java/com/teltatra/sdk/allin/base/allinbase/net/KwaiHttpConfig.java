/*
 * Holds the HTTP client settings: call, connect and read timeouts, app and network interceptor
 * lists, an optional Dns, and a proxy that supplies default headers and cookies. Values are set on
 * a Builder, which starts from the DEFAULT_* constants, empty lists and an empty proxy. build()
 * then hands them to a config that offers getters only. The lists are shared by reference, not
 * copied.
 */
package com.teltatra.sdk.allin.base.allinbase.net;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Dns;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KwaiHttpConfig {

    public static final int DEFAULT_CALL_TIMEOUT_IN_SECONDS = 10;
    public static final int DEFAULT_CONNECT_TIMEOUT_IN_SECONDS = 10;
    public static final int DEFAULT_READ_TIMEOUT_IN_SECONDS = 10;

    private List<Interceptor> mAppInterceptors;
    private int callTimeout;
    private int connectTimeOut;
    private Dns mDns;
    private KwaiHttpParamsProxy kwaiHttpProxy;
    private List<Interceptor> mNetworkInterceptors;
    private int readTimeOut;

    /**
     * Assigns each builder field by reference, so a list passed to a setter and changed afterwards
     * is seen by this config too.
     */
    public KwaiHttpConfig(Builder builder) {
        this.callTimeout = builder.callTimeout;
        this.connectTimeOut = builder.connectTimeOut;
        this.readTimeOut = builder.readTimeOut;
        this.kwaiHttpProxy = builder.iKwaiHttpProxy;
        this.mAppInterceptors = builder.mAppInterceptors;
        this.mNetworkInterceptors = builder.mNetworkInterceptors;
        this.mDns = builder.mDns;
    }

    public List<Interceptor> getAppInterceptors() {
        return mAppInterceptors;
    }

    public int getCallTimeout() {
        return callTimeout;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public Dns getDns() {
        return mDns;
    }

    /**
     * Falls back to a proxy whose methods return empty maps when none was set, for example after
     * setKwaiHttpParamsProxy(null). Callers such as KwaiHttpRequest therefore never get null, and
     * the fallback is cached in the field.
     */
    public KwaiHttpParamsProxy getKwaiHttpProxy() {
        if (kwaiHttpProxy == null) {
            kwaiHttpProxy = new KwaiHttpParamsProxy() {
            };
        }
        return kwaiHttpProxy;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return mNetworkInterceptors;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    /**
     * Subclasses override either method to supply default cookies or headers; the base versions
     * return a new empty map on each call.
     */
    public abstract static class KwaiHttpParamsProxy {

        public HashMap<String, String> getDefaultCookies() {
            return new HashMap();
        }

        public HashMap<String, String> getDefaultHeaders() {
            return new HashMap();
        }
    }

    public static final class Builder {

        private List<Interceptor> mAppInterceptors = new ArrayList();
        /**
         * Stays null unless setDns is called, and the built config then returns null from getDns.
         */
        private Dns mDns;
        private int callTimeout = DEFAULT_CALL_TIMEOUT_IN_SECONDS;
        private int connectTimeOut = DEFAULT_CONNECT_TIMEOUT_IN_SECONDS;
        private KwaiHttpParamsProxy iKwaiHttpProxy = new KwaiHttpParamsProxy() {
        };
        private List<Interceptor> mNetworkInterceptors = new ArrayList();
        private int readTimeOut = DEFAULT_READ_TIMEOUT_IN_SECONDS;

        public KwaiHttpConfig build() {
            return new KwaiHttpConfig(this);
        }

        /**
         * Replaces the whole list, including the empty default, rather than adding to it; passing
         * null leaves the config with a null list.
         */
        public Builder setAppInterceptors(List<Interceptor> appInterceptors) {
            this.mAppInterceptors = appInterceptors;
            return this;
        }

        public Builder setCallTimeout(int callTimeout) {
            this.callTimeout = callTimeout;
            return this;
        }

        public Builder setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder setDns(Dns mDns) {
            this.mDns = mDns;
            return this;
        }

        public Builder setKwaiHttpParamsProxy(KwaiHttpParamsProxy kwaiHttpParamsProxy) {
            this.iKwaiHttpProxy = kwaiHttpParamsProxy;
            return this;
        }

        public Builder setNetworkInteceptors(List<Interceptor> networkInterceptors) {
            this.mNetworkInterceptors = networkInterceptors;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }
    }
}
