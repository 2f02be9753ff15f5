/*
 * Invokes a static method by class name, including non-public ones; lookup and call failures reach
 * the caller.
 */
package com.dh.framework.utils;

import java.lang.reflect.Method;

/**
 * 反射调用
 */
public final class Reflection {
    private Reflection() {
    }

    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object... args) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
