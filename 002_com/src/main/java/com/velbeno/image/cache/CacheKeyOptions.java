/*
 * Has a single constant, which ImageConfig uses as its default.
 */
package com.velbeno.image.cache;

/**
 * What an image's cache key is made of: URL, the full address.
 */
public enum CacheKeyOptions {
  URL
}
