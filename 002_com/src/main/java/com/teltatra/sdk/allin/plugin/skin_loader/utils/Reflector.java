/*
 * Looks up fields, methods and constructors by name through reflection, makes them accessible,
 * then reads, writes, calls or instantiates them. A Reflector is bound to one class and, through
 * with(), to one target object. field(), method() and constructor() each remember their last match
 * on the instance, so get/set, call and newInstance act on whatever was chosen most recently.
 * Objects made by on() have no target, so only static members can be read or called through them.
 */
package com.teltatra.sdk.allin.plugin.skin_loader.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small fluent reflection helper: Reflector.with(obj).field("x").get(),
 * Reflector.on(Class).method("m", types).call(args), Reflector.on(Class).constructor().newInstance().
 * Fields and methods are looked up in the class and its superclasses and made accessible.
 * Failures are thrown as {@link ReflectedException}.
 */
public class Reflector {
    /**
     * The class that is searched: the runtime class of the target for with(), or the given class
     * for on().
     */
    private final Class<?> type;
    private final Object caller;
    private Field field;
    private Method method;
    private Constructor<?> constructor;

    private Reflector(Class<?> type, Object caller) {
        this.type = type;
        this.caller = caller;
    }

    public static Reflector with(Object caller) {
        if (caller == null) {
            throw new ReflectedException("caller is null", null);
        }
        return new Reflector(caller.getClass(), caller);
    }

    public static Reflector on(Class<?> type) {
        return new Reflector(type, null);
    }

    public static Reflector on(String className) {
        try {
            return new Reflector(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectedException("class not found: " + className, e);
        }
    }

    public Reflector field(String name) {
        // Walks from the class up through its superclasses, so a field declared in the most
        // derived class wins over one of the same name higher up; interfaces are not on this
        // chain.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
                field.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new ReflectedException("field not found: " + name, null);
    }

    public Object get() {
        checkField();
        try {
            return field.get(caller);
        } catch (IllegalAccessException e) {
            throw new ReflectedException("cannot read field " + field.getName(), e);
        }
    }

    public Reflector set(Object value) {
        checkField();
        try {
            field.set(caller, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectedException("cannot write field " + field.getName(), e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                // Parameter types must match the declaration exactly: a method declared with int
                // is found with int.class, not with Integer.class.
                method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new ReflectedException("method not found: " + name, null);
    }

    public Object call(Object... args) {
        if (method == null) {
            throw new ReflectedException("no method chosen", null);
        }
        try {
            return method.invoke(caller, args);
        } catch (Exception e) {
            throw new ReflectedException("cannot call method " + method.getName(), e);
        }
    }

    public Reflector constructor(Class<?>... parameterTypes) {
        try {
            // Only the class itself is searched, since constructors are not inherited.
            constructor = type.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return this;
        } catch (NoSuchMethodException e) {
            throw new ReflectedException("constructor not found in " + type.getName(), e);
        }
    }

    public Object newInstance(Object... args) {
        if (constructor == null) {
            // With no constructor chosen, the no-argument one is picked, so
            // on(X.class).newInstance() needs X to declare one.
            constructor();
        }
        try {
            return constructor.newInstance(args);
        } catch (Exception e) {
            throw new ReflectedException("cannot create " + type.getName(), e);
        }
    }

    private void checkField() {
        if (field == null) {
            throw new ReflectedException("no field chosen", null);
        }
    }

    public static class ReflectedException extends RuntimeException {
        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
