/*
 * Holds one backoff delay shared by threads through synchronized methods; 0 means no failure since
 * construction or the last reset.
 */
package com.kuaishou.android.vader.channel;

/**
 * The delay before retrying a failed upload: starts at the initial delay and doubles with each
 * failure, up to the maximum; a success resets it.
 */
class RetryState {

  private final long mInitDelayMs;
  private final long mMaxDelayMs;
  private long mDelayMs;

  RetryState(long initDelayMs, long maxDelayMs) {
    mInitDelayMs = initDelayMs;
    mMaxDelayMs = maxDelayMs;
    mDelayMs = 0;
  }

  synchronized void reset() {
    mDelayMs = 0;
  }

  synchronized void increaseDelay() {
    // With 1000 and 5000, successive failures give 1000, 2000, 4000, 5000, 5000.
    mDelayMs = mDelayMs == 0 ? mInitDelayMs : Math.min(mDelayMs * 2, mMaxDelayMs);
  }

  synchronized long getDelay() {
    return mDelayMs;
  }
}
