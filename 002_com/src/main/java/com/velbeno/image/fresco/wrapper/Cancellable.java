/*
 * Single-method handle a caller keeps to stop a fetch it started.
 */
package com.velbeno.image.fresco.wrapper;

/**
 * Cancels a running image fetch.
 */
public interface Cancellable {
  void cancel();
}
