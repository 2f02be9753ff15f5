/*
 * An orientation check and a status-bar reset for the translucent pay pages.
 */
package com.velbeno.gateway.pay.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public final class SystemUtils {

  private SystemUtils() {
  }

  public static boolean isLandScape(Activity activity) {
    // A square or undefined orientation counts as not landscape.
    return activity.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * A transparent status bar drawn over by the content, for the translucent pay pages.
   */
  public static void fixStatusColor(Activity activity) {
    // FLAG_TRANSLUCENT_STATUS is cleared first, because while it is set the status bar color set
    // below does not apply.
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    // This replaces every system UI flag, so dark status icons or a hidden navigation bar set
    // earlier are cleared.
    activity.getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }
}
