// Stand-in for the vendor task library com.kwai.async.Async: runs work on a shared background pool.
package com.kwai.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Async {

  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "async");
    thread.setDaemon(true);
    return thread;
  });

  private Async() {
  }

  public static void execute(Runnable runnable) {
    EXECUTOR.execute(runnable);
  }
}
