/*
 * Looks up the hidden SystemProperties.get(String, String) by reflection on every call and invokes
 * it statically with an empty default. Catching Throwable also covers the class or method being
 * absent.
 */
package com.teltatra.sdk.allin.plugin.simulator_checker.jni;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties). "" when it is unset or cannot be read.
 */
public class PropertiesGet {

    public static String getString(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
