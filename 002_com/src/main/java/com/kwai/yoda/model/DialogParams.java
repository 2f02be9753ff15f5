/*
 * Gson model read by ui.showDialog. Gson fills an instance made by the implicit no-arg
 * constructor, so absent keys keep the defaults set here. With {} the dialog is dimmed and
 * cancellable by tapping the dim area or pressing back.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * A dialog a page asks the container to show.
 */
public class DialogParams {
  @SerializedName("title")
  public String mTitle;

  @SerializedName("content")
  public String mContent;

  @SerializedName("align")
  public String mAlign;

  @SerializedName("dimCancelable")
  public boolean mDimCancelable = true;

  @SerializedName("backCancelable")
  public boolean mBackCancelable = true;

  @SerializedName("haveDim")
  public boolean mHaveDim = true;

  @SerializedName("showPositiveButton")
  public boolean mShowPositiveButton = true;

  @SerializedName("positiveText")
  public String mPositiveText;

  /**
   * Only the positive button shows by default; the negative button must be requested.
   */
  @SerializedName("showNegativeButton")
  public boolean mShowNegativeButton;

  @SerializedName("negativeText")
  public String mNegativeText;
}
