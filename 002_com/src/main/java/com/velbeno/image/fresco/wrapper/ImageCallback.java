/*
 * Receives the outcome of an image fetch as a Drawable or a Bitmap, plus progress updates; every
 * method does nothing by default, so implementers choose which to handle.
 */
package com.velbeno.image.fresco.wrapper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageCallback {

  /**
   * Interface fields are implicitly public static final, so this is always null.
   */
  StackTraceElement[] stackTrace = null;

  default void onCompleted(Drawable drawable) {

  }

  /**
   * 相对于onCompleted, 减少了Drawable的转化过程
   */
  default void onCompletedBitmap(Bitmap bitmap) {

  }

  default void onProgress(float progress) {

  }

}
