/*
 * Callers invoke recycle when they are done with the drawable; what it releases is up to each
 * implementation.
 */
package com.velbeno.utility.drawable;

/**
 * A drawable that can release the bitmaps it holds.
 */
public interface RecyclableDrawable {
  void recycle();
}
