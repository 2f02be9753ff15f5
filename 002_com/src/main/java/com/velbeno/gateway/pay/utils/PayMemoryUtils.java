/*
 * Collects the current memory figures, all sizes in bytes, into a new map that the caller can
 * serialize.
 */
package com.velbeno.gateway.pay.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class PayMemoryUtils {

  private PayMemoryUtils() {
  }

  /**
   * The device and process memory state, for the low-memory report of page.
   */
  public static Map<String, Object> getMemoryInfoMap(Context context, String page) {
    Map<String, Object> map = new HashMap<>();
    map.put("page", page);
    Runtime runtime = Runtime.getRuntime();
    map.put("java_max_memory", runtime.maxMemory());
    // Used heap is the allocated heap minus its free part. For example, a total of 64 MB with 20
    // MB free gives 44 MB.
    map.put("java_used_memory", runtime.totalMemory() - runtime.freeMemory());
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Without an ActivityManager, the map holds only page and the two Java heap figures.
    if (am != null) {
      ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
      am.getMemoryInfo(info);
      map.put("avail_memory", info.availMem);
      map.put("total_memory", info.totalMem);
      map.put("low_memory", info.lowMemory);
    }
    return map;
  }
}
