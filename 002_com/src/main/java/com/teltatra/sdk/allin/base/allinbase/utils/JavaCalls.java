/*
 * Finds a constructor or method by matching each argument's runtime class against the parameter
 * types, then calls it with setAccessible so private members work too. newInstance and callMethod
 * swallow failures and return null, while newInstanceOrThrow lets them through. Matching needs an
 * exact parameter count and an assignable type per argument, with primitive parameters compared as
 * their wrapper types.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers for optional parts loaded by class name.
 */
public class JavaCalls {
    private static final String TAG = "JavaCalls";

    /**
     * Null when the class is missing or can't be made.
     */
    public static Object newInstance(String className, Object... args) {
        try {
            return newInstanceOrThrow(className, args);
        } catch (Exception e) {
            Flog.w(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    public static Object newInstanceOrThrow(String className, Object... args) throws Exception {
        Class<?> clazz = Class.forName(className);
        // The first matching constructor wins, and getDeclaredConstructors has no fixed order, so
        // when null arguments match several overloads the choice is not guaranteed.
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(className + " has no constructor for the arguments");
    }

    /**
     * Calls the first method of that name whose parameters take the arguments; null when there is
     * none or it fails.
     */
    public static Object callMethod(Object target, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        Class<?> clazz = target.getClass();
        // Walks up through superclasses, so inherited and private methods are found; interfaces
        // are not searched.
        while (clazz != null) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && matches(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        // Only the first match is tried. If it throws, no other overload is
                        // attempted, and the failure returns the same null as a void or
                        // null-returning method.
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        Flog.w(TAG, "callMethod " + methodName + " failed: " + e);
                        return null;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        Flog.w(TAG, "no method " + methodName + " on " + target.getClass().getName());
        return null;
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        int count = args == null ? 0 : args.length;
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // A null argument matches any parameter, even a primitive one, where invoke then
            // throws. There is no widening: an Integer does not match a long parameter, since long
            // boxes to Long.
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Only char is left among the primitives a parameter can have.
        return Character.class;
    }
}
