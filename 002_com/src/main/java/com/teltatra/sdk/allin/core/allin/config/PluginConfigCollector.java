/*
 * Static access point that returns the single HttpConfigCollector instance.
 */
package com.teltatra.sdk.allin.core.allin.config;

/**
 * Where plugins hand in their part of the SDK's config.
 */
public class PluginConfigCollector {

    public static HttpConfigCollector getHttpConfigCollector() {
        return HttpConfigCollector.Ins();
    }
}
