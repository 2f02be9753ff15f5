/*
 * Maps a platform channel name to its class by the naming pattern and resolves it through the
 * shared singleton lookup, null when absent.
 */
package com.dh.framework.utils;

/**
 * 按渠道名取渠道实现 com.dh.platform.channel.&lt;name&gt;.DHPlatform2&lt;name&gt;，没有时为 null
 */
public final class DHUnionUtils {
    private DHUnionUtils() {
    }

    public static Object getPlatformUnionImpl(String name) {
        return DHHookUtils.getClassSingleton("com.dh.platform.channel." + name + ".DHPlatform2" + name);
    }
}
