/*
 * Compile-time constants naming the host app package, the build mode, and whether debugging is on.
 */
package com.dh.config2;

public final class AppConstants {

    /**
     * 宿主app包名
     */
    public static final String packageName = "com.dh.dh";

    /**
     * 打包版本
     */
    public static final String buildMode = "debug";

    /**
     * 是否启用调试
     */
    public static final boolean debugEnabled = Boolean.parseBoolean("true");


}
