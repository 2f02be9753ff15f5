/*
 * Holds the one JSON field, read through Gson, that names what closed a dialog.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * What closed a dialog: "confirm", "cancel", "mask" or "back".
 */
public class DialogResult {
  @SerializedName("target")
  public String mTarget;
}
