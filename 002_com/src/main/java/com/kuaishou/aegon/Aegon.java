/*
 * Entry point to the network stack's native side. initialize loads the "aegon" library once and
 * records success in a volatile flag. Other calls check that flag and route native calls through
 * SafeNativeFunctionCaller, so a failed load makes them no-ops instead of crashing.
 */
package com.kuaishou.aegon;

import com.kuaishou.aegon.utils.SafeNativeFunctionCaller;

/**
 * The Java face of the network stack. It is usable once its native library has loaded; without
 * it {@link #initialize} leaves it uninitialized and the calls below do nothing.
 */
public class Aegon {

  private static final String TAG = "Aegon";
  private static volatile boolean sInitialized;

  private Aegon() {
  }

  /** Loads the native library; answers whether the stack is usable. */
  public static synchronized boolean initialize() {
    // synchronized plus the flag means a successful load happens once; after a failed load, every
    // later call retries.
    if (!sInitialized) {
      try {
        System.loadLibrary("aegon");
        sInitialized = true;
      } catch (Throwable e) {
        Log.w(TAG, "native library not loaded: " + e.getMessage());
      }
    }
    return sInitialized;
  }

  public static boolean isInitialized() {
    return sInitialized;
  }

  /** Drops what the stack learned about the network, e.g. after a switch (wifi or not). */
  public static void cleanNetworkStatus(boolean isWifi) {
    // Skipped before a successful initialize; Maybe also guards a native method missing from the
    // library.
    if (!sInitialized) {
      return;
    }
    SafeNativeFunctionCaller.Maybe(() -> nativeCleanNetworkStatus(isWifi));
  }

  private static native void nativeCleanNetworkStatus(boolean isWifi);
}
