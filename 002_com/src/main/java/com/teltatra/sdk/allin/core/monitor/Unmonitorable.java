/*
 * The opt-out counterpart of Monitorable for a class or method, kept at runtime. whiteFuncList
 * names the functions still monitored and is empty by default.
 */
package com.teltatra.sdk.allin.core.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module or plugin whose API calls are not monitored, except the functions in whiteFuncList.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Unmonitorable {
    String[] whiteFuncList() default {};
}
