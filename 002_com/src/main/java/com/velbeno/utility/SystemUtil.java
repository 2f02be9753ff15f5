/*
 * Finds the current process's name and uses it to decide whether code runs in the main process.
 */
package com.velbeno.utility;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class SystemUtil {

  private SystemUtil() {
  }

  public static String getProcessName(Context context) {
    // From Android P the name is available directly, without asking ActivityManager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName();
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am != null && am.getRunningAppProcesses() != null) {
      // Older versions scan the running processes for the entry whose pid matches this process; no
      // match gives null.
      for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
        if (info.pid == Process.myPid()) {
          return info.processName;
        }
      }
    }
    return null;
  }

  /**
   * The main process carries the package name; an unknown name counts as main.
   */
  public static boolean isInMainProcess(Context context) {
    if (context == null) {
      // A null context also counts as the main process.
      return true;
    }
    String name = getProcessName(context);
    // Secondary processes normally carry a suffix after the package name, such as package:name,
    // which fails this exact match.
    return name == null || name.equals(context.getPackageName());
  }
}
