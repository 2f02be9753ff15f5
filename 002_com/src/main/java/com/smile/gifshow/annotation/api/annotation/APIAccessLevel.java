/*
 * Its values are the levels that API.level() can take; PUBLIC is the default there.
 */
package com.smile.gifshow.annotation.api.annotation;

/**
 * How far a class or member marked with {@link API} is meant to be used outside its library.
 */
public enum APIAccessLevel {
    PUBLIC,
    DEPRECATED
}
