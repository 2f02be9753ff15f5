/*
 * Single-callback interface through which a request reports decode progress as a fraction.
 */
package com.velbeno.image.metrics;

/**
 * Extra listener of a request: decode progress from 0 to 1.
 */
public interface KwaiRequestListenerExt {
  void onProgressUpdate(float progress);
}
