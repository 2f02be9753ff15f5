/*
 * Each newCallerContext call builds a fresh context tagged with this source. Its other fields
 * start at their defaults.
 */
package com.velbeno.image.callercontext;

/**
 * Where an image request comes from; reported with its metrics.
 */
public enum ImageSource {
  UNKNOWN;

  public KwaiImageCallerContext newCallerContext() {
    KwaiImageCallerContext callerContext = new KwaiImageCallerContext();
    callerContext.mImageSource = this;
    return callerContext;
  }
}
