/*
 * An opt-in marker for API call monitoring on a class or method, kept at runtime. blackFuncList
 * names the functions left out and is empty by default.
 */
package com.teltatra.sdk.allin.core.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module or plugin whose API calls are monitored, except the functions in blackFuncList.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Monitorable {
    String[] blackFuncList() default {};
}
