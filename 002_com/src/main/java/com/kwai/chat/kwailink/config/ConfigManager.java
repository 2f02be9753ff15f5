/*
 * Reads two link settings from the KConfManager singleton on every call, passing a default for
 * each key, so nothing is cached here.
 */
package com.kwai.chat.kwailink.config;

import com.kwai.chat.kwailink.kconf.KConfManager;

/**
 * Link client settings, from the remote config with defaults.
 */
public class ConfigManager {

    static final String KEY_PERMISSION_BROADCAST = "klink_enable_permission_broadcast";
    static final String KEY_DNS_TIMEOUT = "klink_dns_timeout_ms";
    /**
     * The fallback passed with the DNS timeout key: 5000 ms.
     */
    static final int DEFAULT_DNS_TIMEOUT = 5000;

    private ConfigManager() {
    }

    /** Whether the link's broadcasts are guarded by the app's own permission. */
    public static boolean enablePermissionBroadcast() {
        // Defaults to false.
        return KConfManager.getInstance().getBoolean(KEY_PERMISSION_BROADCAST, false);
    }

    /** The time limit of a DNS lookup, in ms. */
    public static int getDnsTimeout() {
        return KConfManager.getInstance().getInt(KEY_DNS_TIMEOUT, DEFAULT_DNS_TIMEOUT);
    }
}
