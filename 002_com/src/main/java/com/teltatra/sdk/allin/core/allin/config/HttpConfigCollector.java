/*
 * Collects providers, each of which may supply application and network interceptors, in a
 * copy-on-write list, so registration and reading can overlap without a lock. Each getter builds a
 * new list on every call by joining the providers' lists in registration order, so the interceptor
 * order follows the order in which modules registered.
 */
package com.teltatra.sdk.allin.core.allin.config;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gathers the interceptors modules add to the SDK's HTTP client while they attach; the client's
 * config is built from them afterwards.
 */
public class HttpConfigCollector {

    private static final HttpConfigCollector sInstance = new HttpConfigCollector();

    /**
     * Iteration in the getters runs over a snapshot, so a provider added during a read does not
     * disturb it.
     */
    private final List<HttpConfigProvider> mProviders = new CopyOnWriteArrayList<>();

    public static HttpConfigCollector Ins() {
        return sInstance;
    }

    private HttpConfigCollector() {
    }

    public void addHttpConfigProvider(HttpConfigProvider provider) {
        // Null providers are dropped; a provider added twice is kept twice and contributes its
        // interceptors twice.
        if (provider != null) {
            mProviders.add(provider);
        }
    }

    public List<Interceptor> getAppInterceptors() {
        List<Interceptor> result = new ArrayList<>();
        for (HttpConfigProvider provider : mProviders) {
            List<Interceptor> interceptors = provider.getAppInterceptors();
            // A provider that returns null, which is the base default, adds nothing.
            if (interceptors != null) {
                result.addAll(interceptors);
            }
        }
        return result;
    }

    public List<Interceptor> getNetworkInterceptors() {
        List<Interceptor> result = new ArrayList<>();
        for (HttpConfigProvider provider : mProviders) {
            List<Interceptor> interceptors = provider.getNetworkInterceptors();
            if (interceptors != null) {
                result.addAll(interceptors);
            }
        }
        return result;
    }

    /**
     * A module's part of the HTTP config; each method gives none unless overridden.
     */
    public static class HttpConfigProvider {
        public List<Interceptor> getAppInterceptors() {
            return null;
        }

        public List<Interceptor> getNetworkInterceptors() {
            return null;
        }
    }
}
