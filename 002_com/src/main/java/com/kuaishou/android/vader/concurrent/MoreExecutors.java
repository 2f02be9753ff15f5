/*
 * Builds single-thread scheduled executors, on which tasks run one at a time in submission order.
 */
package com.kuaishou.android.vader.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Executors of the log SDK.
 */
public final class MoreExecutors {

  private MoreExecutors() {
  }

  /** One daemon thread with the given name. */
  public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
    return Executors.newSingleThreadScheduledExecutor(runnable -> {
      Thread thread = new Thread(runnable, name);
      // A daemon thread does not keep the runtime alive once all other threads have ended.
      thread.setDaemon(true);
      return thread;
    });
  }
}
