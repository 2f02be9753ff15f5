/*
 * Immutable and built only through create; the private constructor also stops classes outside this
 * one from subclassing it.
 */
package com.kuaishou.android.vader.uploader;

/**
 * About an upload: whether it sends logs that were held back by a degrade.
 */
public class UploadInfo {

  private final boolean mDegrade;

  private UploadInfo(boolean degrade) {
    mDegrade = degrade;
  }

  public static UploadInfo create(boolean degrade) {
    return new UploadInfo(degrade);
  }

  public boolean isDegrade() {
    return mDegrade;
  }
}
