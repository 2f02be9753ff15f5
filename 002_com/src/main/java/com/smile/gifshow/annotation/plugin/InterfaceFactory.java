package com.smile.gifshow.annotation.plugin;

/**
 * A factory for an API given only as an interface (a fallback used when no generated
 * implementation factory exists).
 */
public abstract class InterfaceFactory<T> extends Factory<T> {
}
