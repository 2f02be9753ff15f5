/*
 * Adds nothing to Bubble.Builder beyond a constructor that passes the activity through.
 */
package com.velbeno.gifshow.widget.popup;

import android.app.Activity;

import com.kwai.library.widget.popup.bubble.Bubble;

/**
 * Builder of the app's standard bubble.
 */
public class KwaiBubbleBuilder extends Bubble.Builder {

  public KwaiBubbleBuilder(Activity activity) {
    super(activity);
  }
}
