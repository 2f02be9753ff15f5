/*
 * Kept at runtime for reflection on a method parameter; by default the value is an empty name, and
 * encoded and inPath are both false.
 */
package com.teltatra.sdk.allin.base.allinbase.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A request parameter by name; inPath puts it into the path's {name} instead.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value() default "";

    boolean encoded() default false;

    boolean inPath() default false;
}
