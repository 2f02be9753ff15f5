/*
 * Single-method value provider with no checked exceptions, usable as a lambda.
 */
package com.kwai.middleware.skywalker.function;

/**
 * Supplies a value when asked.
 */
public interface Supplier<T> {
  T get();
}
