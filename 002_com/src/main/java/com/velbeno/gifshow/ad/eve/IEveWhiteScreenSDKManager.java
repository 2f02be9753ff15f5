/*
 * isAvailable is a plain synchronous check, while starting is asynchronous through the Observable
 * that init returns.
 */
package com.velbeno.gifshow.ad.eve;

import io.reactivex.Observable;

/**
 * The white-screen detection SDK as the web container sees it.
 */
public interface IEveWhiteScreenSDKManager {
  boolean isAvailable();

  /**
   * Starts the SDK; emits whether it is ready.
   */
  Observable<Boolean> init();
}
