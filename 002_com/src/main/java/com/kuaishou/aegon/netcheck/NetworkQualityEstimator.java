/*
 * Reads the current network quality score from native code, answering SCORE_UNKNOWN when the
 * native call cannot run.
 */
package com.kuaishou.aegon.netcheck;

import com.kuaishou.aegon.utils.SafeNativeFunctionCaller;

/**
 * The network stack's estimate of the current network quality, as a score (higher is better);
 * {@link #SCORE_UNKNOWN} while the native estimator is not loaded.
 */
public class NetworkQualityEstimator {

  public static final int SCORE_UNKNOWN = -1;

  private NetworkQualityEstimator() {
  }

  public static int getScore() {
    // A one-element array lets the lambda write the result; if Maybe skips the call, the preset -1
    // is returned.
    final int[] score = {SCORE_UNKNOWN};
    SafeNativeFunctionCaller.Maybe(() -> score[0] = nativeGetScore());
    return score[0];
  }

  private static native int nativeGetScore();
}
