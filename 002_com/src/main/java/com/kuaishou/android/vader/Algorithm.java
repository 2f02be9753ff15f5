/*
 * Log payload compression, with the int code each option carries.
 */
package com.kuaishou.android.vader;

/**
 * How a log record's payload is compressed.
 */
public enum Algorithm {
  NO_COMPRESS(0),
  GZIP(1);

  private final int mValue;

  Algorithm(int value) {
    mValue = value;
  }

  public int getValue() {
    return mValue;
  }
}
