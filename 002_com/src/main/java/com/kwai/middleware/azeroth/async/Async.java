/*
 * Builds single-thread executors whose one worker carries the given name and is a daemon, so an
 * idle pool never keeps the JVM alive.
 */
package com.kwai.middleware.azeroth.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named executors for background work.
 */
public final class Async {
  private Async() {
  }

  public static ExecutorService newSingleThreadExecutor(final String name) {
    return Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable, name);
      thread.setDaemon(true);
      return thread;
    });
  }
}
