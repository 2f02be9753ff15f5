/*
 * Runs native calls so that a missing library or symbol is logged and reported as false instead of
 * crashing.
 */
package com.kuaishou.aegon.utils;

import com.kuaishou.aegon.Log;

/**
 * Calls into the network stack's native library when it is loaded; when it is not (or the call
 * is missing), the call is skipped and logged.
 */
public class SafeNativeFunctionCaller {

  private static final String TAG = "SafeNativeFunctionCaller";

  private SafeNativeFunctionCaller() {
  }

  /** Runs the native call; answers whether it ran. */
  public static boolean Maybe(Runnable call) {
    try {
      call.run();
      return true;
    } catch (UnsatisfiedLinkError e) {
      Log.w(TAG, "native call skipped: " + e.getMessage());
      return false;
    }
  }
}
