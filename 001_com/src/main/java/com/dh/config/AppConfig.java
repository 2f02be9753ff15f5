/*
 * Compile-time constants for the package name, log mode, version code and name, and the debug
 * switch.
 */
package com.dh.config;

public final class AppConfig {
    public static final String packageName = "com.dh.dh";
    public static final String logMode = "debug";
    public static final int versionCode = 1;
    public static final String versionName = "1.0";
    public static final boolean debugEnabled = Boolean.parseBoolean("true");
}
