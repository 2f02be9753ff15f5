/*
 * Marks methods for API monitoring. Class retention keeps the annotation in class files but not at
 * runtime. It records the module that exposes the method, plus an optional order (default -1) and
 * a parameter name list (default empty).
 */
package com.teltatra.sdk.allin.plugin.api_monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ApiAutoMonitor {
    /**
     * 对外那个模块输出的接口，如：allin，open,cloud
     */
    String module() ;
    int order() default -1 ;
    String[] parameters() default {};
}
