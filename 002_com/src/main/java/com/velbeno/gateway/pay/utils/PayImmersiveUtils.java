/*
 * Sets window flags and system UI visibility so a pay page is drawn edge to edge.
 */
package com.velbeno.gateway.pay.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class PayImmersiveUtils {

  private PayImmersiveUtils() {
  }

  /**
   * Lays the page out under the status bar, tinted statusBarColor; darkText asks for dark status
   * icons, hideNavigation also hides the navigation bar.
   */
  public static void startImmersiveMode(Activity activity, int statusBarColor, boolean darkText,
      boolean hideNavigation) {
    Window window = activity.getWindow();
    // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the
    // flag is added first.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.setStatusBarColor(statusBarColor);
    // LAYOUT_FULLSCREEN starts the content under the status bar, so the page has to pad its own
    // top. LAYOUT_STABLE keeps the insets steady as the bars show and hide.
    int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    if (darkText) {
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    if (hideNavigation) {
      // With IMMERSIVE_STICKY, a swipe shows the bars only for a moment and does not clear the
      // hide flag.
      flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    // This call replaces every system UI flag set before it on the decor view.
    window.getDecorView().setSystemUiVisibility(flags);
  }
}
