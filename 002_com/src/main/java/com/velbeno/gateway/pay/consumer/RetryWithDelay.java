/*
 * Retry policy for Rx retryWhen: each upstream error is answered by a timer, which resubscribes
 * the source, until the counter reaches the limit.
 */
package com.velbeno.gateway.pay.consumer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after delayMs, up to maxRetries times, then passes the error on.
 * retryCount tells how many retries have started.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
  private final int mMaxRetries;
  private final int mDelayMs;
  /**
   * Never reset, so reusing an instance continues the count.
   */
  public volatile int retryCount;

  public RetryWithDelay(int maxRetries, int delayMs) {
    mMaxRetries = maxRetries;
    mDelayMs = delayMs;
  }

  @Override
  public ObservableSource<?> apply(Observable<Throwable> errors) {
    return errors.flatMap(throwable -> {
      // Example: with maxRetries 2, the first two errors are each retried after mDelayMs and the
      // third is passed on.
      if (retryCount < mMaxRetries) {
        retryCount++;
        return Observable.timer(mDelayMs, TimeUnit.MILLISECONDS);
      }
      return Observable.error(throwable);
    });
  }
}
