/*
 * Resolves a class name to one object: the result of a public static getInstance when present,
 * else a new no-argument instance, else null.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 按类名取单例：优先调用静态 getInstance()，否则用无参构造；类不存在时为 null
 */
public final class DHHookUtils {
    private DHHookUtils() {
    }

    public static Object getClassSingleton(String className) {
        try {
            Class<?> cls = Class.forName(className);
            try {
                Method m = cls.getMethod("getInstance");
                // A non-static getInstance falls through to the constructor.
                if (Modifier.isStatic(m.getModifiers())) {
                    return m.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
            }
            return cls.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Log.d("DHHookUtils", className + " not found");
        } catch (Throwable e) {
            Log.e("DHHookUtils", className + ": " + e);
        }
        return null;
    }
}
