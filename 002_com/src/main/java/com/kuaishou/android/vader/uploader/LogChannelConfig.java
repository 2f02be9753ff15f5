/*
 * Immutable set of four durations, each returned exactly as passed in, with no check of range or
 * order.
 */
package com.kuaishou.android.vader.uploader;

/**
 * The timing of a channel's uploads (ms): the regular interval, the first and longest retry
 * delay after a failure, and the delay before the first upload.
 */
public class LogChannelConfig {

  private final long mDefaultRequestIntervalMs;
  /**
   * If used as RetryState's initial and maximum delays, 1000 and 8000 would give retry delays of
   * 1000, 2000, 4000, 8000 and then 8000 each time.
   */
  private final long mInitRetryIntervalMs;
  private final long mMaxRetryIntervalMs;
  private final long mInitUploadDelayMs;

  public LogChannelConfig(long defaultRequestIntervalMs, long initRetryIntervalMs,
      long maxRetryIntervalMs, long initUploadDelayMs) {
    mDefaultRequestIntervalMs = defaultRequestIntervalMs;
    mInitRetryIntervalMs = initRetryIntervalMs;
    mMaxRetryIntervalMs = maxRetryIntervalMs;
    mInitUploadDelayMs = initUploadDelayMs;
  }

  public long defaultRequestIntervalMs() {
    return mDefaultRequestIntervalMs;
  }

  public long initRetryIntervalMs() {
    return mInitRetryIntervalMs;
  }

  public long maxRetryIntervalMs() {
    return mMaxRetryIntervalMs;
  }

  public long initUploadDelayMs() {
    return mInitUploadDelayMs;
  }
}
