/*
 * Implements ImageCallback with completion and progress handlers that do nothing; subclasses can
 * override either one.
 */
package com.velbeno.image.fresco.wrapper;

import android.graphics.drawable.Drawable;

public class BaseImageCallback implements ImageCallback {

  @Override
  public void onCompleted(Drawable drawable) {

  }

  @Override
  public void onProgress(float progress) {

  }
}
