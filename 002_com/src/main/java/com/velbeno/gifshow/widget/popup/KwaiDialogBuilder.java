/*
 * Adds nothing to KSDialog.Builder beyond a constructor that passes the activity through.
 */
package com.velbeno.gifshow.widget.popup;

import android.app.Activity;

import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * Builder of the app's standard dialog.
 */
public class KwaiDialogBuilder extends KSDialog.Builder {

  public KwaiDialogBuilder(Activity activity) {
    super(activity);
  }
}
