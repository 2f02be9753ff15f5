/*
 * Finds the current process name and whether that process is the app's main one.
 */
package com.kwai.middleware.skywalker.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * Process helpers.
 */
public final class SystemUtils {
  private SystemUtils() {
  }

  public static String getProcessName(Context context) {
    // Application.getProcessName exists from API 28. Older versions scan the running processes for
    // this pid, and "" comes back when none matches.
    if (android.os.Build.VERSION.SDK_INT >= 28) {
      return Application.getProcessName();
    }
    if (context != null) {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am != null && am.getRunningAppProcesses() != null) {
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
          if (info.pid == Process.myPid()) {
            return info.processName;
          }
        }
      }
    }
    return "";
  }

  public static boolean isInMainProcess(Context context) {
    if (context == null) {
      return false;
    }
    String name = getProcessName(context);
    // A null or empty name counts as main, so a failed lookup on older versions reports true;
    // otherwise the name must equal the package name.
    return name == null || name.isEmpty() || name.equals(context.getPackageName());
  }
}
