/*
 * Turns RxJava Observer calls into API hooks. onSubscribe stores the Disposable before it calls
 * onApiStart, so getDisposable already works inside that hook.
 */
package com.kwai.middleware.azeroth.net.response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An rx Observer of one API call, with the call's start, result and failure as hooks.
 */
public abstract class AzerothApiObserver<T> implements Observer<T> {
  private Disposable mDisposable;

  public Disposable getDisposable() {
    return mDisposable;
  }

  @Override
  public void onSubscribe(Disposable d) {
    mDisposable = d;
    onApiStart(d);
  }

  @Override
  public void onNext(T t) {
    onApiSuccess(t);
  }

  @Override
  public void onError(Throwable e) {
    // Any other Throwable is wrapped with result code 0, its own message, and itself as cause, so
    // onApiFail always receives an AzerothApiError. For example, an IOException("timeout") arrives
    // with code 0 and message "timeout".
    onApiFail(e instanceof AzerothApiError ? (AzerothApiError) e : new AzerothApiError(0, e.getMessage(), e));
  }

  @Override
  public void onComplete() {
  }

  public void onApiStart(Disposable d) {
  }

  public abstract void onApiSuccess(T result);

  public abstract void onApiFail(AzerothApiError e);
}
