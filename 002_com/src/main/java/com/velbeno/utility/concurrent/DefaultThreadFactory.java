/*
 * ThreadFactory that only sets names; daemon state and priority come from the thread that creates
 * each one.
 */
package com.velbeno.utility.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads "name-N" so pools can be told apart.
 */
public class DefaultThreadFactory implements ThreadFactory {

  /**
   * Starts at 1 and is shared by all threads this factory makes, so names run name-1, name-2 and
   * so on without repeats.
   */
  private final AtomicInteger mCount = new AtomicInteger(1);
  private final String mName;

  public DefaultThreadFactory(String name) {
    mName = name;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, mName + "-" + mCount.getAndIncrement());
  }
}
