/*
 * A process-wide singleton holding a two-level map of bucket to key to running total. The Holder
 * class creates it on the first getInstance call, and class initialization makes that creation
 * thread-safe.
 */
package com.velbeno.gifshow.log.series;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts by bucket and key, e.g. how often a page/action pair carried a null string.
 */
public class LogBucketManager {
  private final Map<String, Map<String, Integer>> mBuckets = new HashMap<>();

  private LogBucketManager() {
  }

  public static LogBucketManager getInstance() {
    return Holder.INSTANCE;
  }

  public synchronized void collect(String bucket, String key, int count) {
    Map<String, Integer> counts = mBuckets.get(bucket);
    if (counts == null) {
      counts = new HashMap<>();
      mBuckets.put(bucket, counts);
    }
    // The total starts from 0 and adds count: collect(b, k, 1) twice leaves 2, and a negative
    // count lowers the total.
    Integer old = counts.get(key);
    counts.put(key, (old == null ? 0 : old) + count);
  }

  private static class Holder {
    private static final LogBucketManager INSTANCE = new LogBucketManager();
  }
}
