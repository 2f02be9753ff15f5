/*
 * Central source of the RxJava schedulers the middleware uses. mainThread is Android's main-looper
 * scheduler. Both io and net return the shared Schedulers.io() pool, so network and disk work
 * share its threads.
 */
package com.kwai.middleware.azeroth.scheduler;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the middleware runs its work on.
 */
public final class AzerothSchedulers {
  private AzerothSchedulers() {
  }

  public static Scheduler mainThread() {
    return AndroidSchedulers.mainThread();
  }

  public static Scheduler io() {
    return Schedulers.io();
  }

  public static Scheduler net() {
    return Schedulers.io();
  }
}
