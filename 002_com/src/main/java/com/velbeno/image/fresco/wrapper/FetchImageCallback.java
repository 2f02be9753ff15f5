/*
 * Adds an error hook to ImageCallback that does nothing unless overridden; FrescoUtils only
 * delivers fetch failures to callbacks of this type.
 */
package com.velbeno.image.fresco.wrapper;

public interface FetchImageCallback extends ImageCallback {
  default void onError(Throwable throwable) {}
}
