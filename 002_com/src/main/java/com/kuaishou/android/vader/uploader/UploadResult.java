/*
 * Immutable, built only through create. The interval is a primitive long, unlike LogResponse's
 * nullable Long, so whoever builds a result from a response must pick a value for an absent
 * interval.
 */
package com.kuaishou.android.vader.uploader;

import com.kuaishou.android.vader.config.LogPolicy;

/**
 * How an upload went: success, when to upload next (ms) and the policy the server set.
 */
public class UploadResult {

  private final boolean mSuccess;
  private final long mNextRequestIntervalMs;
  /**
   * Holds the parsed enum, not the server's text.
   */
  private final LogPolicy mLogPolicy;

  private UploadResult(boolean success, long nextRequestIntervalMs, LogPolicy logPolicy) {
    mSuccess = success;
    mNextRequestIntervalMs = nextRequestIntervalMs;
    mLogPolicy = logPolicy;
  }

  public static UploadResult create(boolean success, long nextRequestIntervalMs, LogPolicy logPolicy) {
    return new UploadResult(success, nextRequestIntervalMs, logPolicy);
  }

  public boolean success() {
    return mSuccess;
  }

  public long nextRequestIntervalMs() {
    return mNextRequestIntervalMs;
  }

  public LogPolicy logPolicy() {
    return mLogPolicy;
  }
}
