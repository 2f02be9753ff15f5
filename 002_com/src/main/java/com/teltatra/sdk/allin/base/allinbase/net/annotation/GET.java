/*
 * Kept at runtime so it can be read by reflection from a method; both members default to empty
 * strings.
 */
package com.teltatra.sdk.allin.base.allinbase.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A GET request: path under the host (a @HostParam argument, else host()).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
    String host() default "";

    String path() default "";
}
