/*
 * Makes one logcat per caller; Azeroth2 calls the two-argument form with an SDK name.
 */
package com.kwai.middleware.azeroth.logcat;

/**
 * Makes the logcat used by each SDK.
 */
public interface ILogcatFactory {
  IKwaiLogcat create();

  IKwaiLogcat create(String sdkName);

  IKwaiLogcat create(String sdkName, int stackLevel);
}
