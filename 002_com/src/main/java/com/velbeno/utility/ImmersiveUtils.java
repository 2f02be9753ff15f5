/*
 * Reads and sets full-screen state. The static check accepts either the window flag or the decor
 * view's UI flags, while an instance bound to one window turns both on.
 */
package com.velbeno.utility;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen (immersive) state of a window.
 */
public class ImmersiveUtils {

  /**
   * Besides hiding the status and navigation bars, the layout flags let content extend under them.
   * Sticky mode hides the bars again after a swipe briefly shows them.
   */
  private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_FULLSCREEN
      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

  private final Window mWindow;

  public ImmersiveUtils(Window window) {
    mWindow = window;
  }

  /**
   * A window is immersive when it is flagged full screen or hides the status bar.
   */
  public static boolean isImmersive(Window window) {
    if (window == null) {
      return false;
    }
    if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
      return true;
    }
    // Otherwise only the status-bar hiding bit counts; a hidden navigation bar alone does not make
    // the window immersive.
    return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
  }

  public void enterImmersive() {
    // A null window makes this a no-op.
    if (mWindow == null) {
      return;
    }
    // The mask equals the value, so only the fullscreen bit changes and other window flags stay as
    // they are.
    mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Replaces the decor view's whole visibility value instead of OR-ing into it, so any earlier
    // flags are dropped.
    mWindow.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
  }
}
