/*
 * Retention CLASS keeps the mark in compiled class files for build-time tools but not for
 * reflection at runtime. The mark fits types, methods, fields and constructors, and level defaults
 * to PUBLIC.
 */
package com.smile.gifshow.annotation.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class or member as part of a library's outside API, with its access level.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface API {
    APIAccessLevel level() default APIAccessLevel.PUBLIC;
}
