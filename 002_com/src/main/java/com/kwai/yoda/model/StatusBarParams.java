/*
 * Gson-read status bar settings of a page: position, text colour type and also a background
 * colour, all kept as raw strings.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * Status bar of a page: its position ("default", "fixed", "none") and text colour.
 */
public class StatusBarParams {
  @SerializedName("position")
  public String mPosition;

  @SerializedName("statusBarColorType")
  public String mStatusBarColorType;

  @SerializedName("backgroundColor")
  public String mBackgroundColor;
}
