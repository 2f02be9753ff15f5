/*
 * Kept at runtime so it can be read by reflection from a method parameter; value defaults to an
 * empty name and encoded to false.
 */
package com.teltatra.sdk.allin.base.allinbase.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A cookie sent with the request, by name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Cookie {
    String value() default "";

    boolean encoded() default false;
}
