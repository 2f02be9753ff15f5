/*
 * Kept at runtime for reflection on a method; host and path default to empty strings and
 * paramToJson to false, so form encoding is the default.
 */
package com.teltatra.sdk.allin.base.allinbase.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A POST request: path under the host; the params go as a form, or as JSON with paramToJson.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface POST {
    String host() default "";

    String path() default "";

    boolean paramToJson() default false;
}
