/*
 * Gson-read top-bar style of a page: its title, title colour, background colour and position, all
 * kept as raw strings.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * Top bar style of a page.
 */
public class PageStyleParams {
  @SerializedName("title")
  public String mTitle;

  @SerializedName("backgroundColor")
  public String mBackgroundColor;

  @SerializedName("titleColor")
  public String mTitleColor;

  @SerializedName("position")
  public String mPosition;
}
