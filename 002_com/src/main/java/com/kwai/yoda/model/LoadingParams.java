/*
 * Gson-read title and text of a progress dialog that a page asks for.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * A progress dialog a page asks for.
 */
public class LoadingParams {
  @SerializedName("title")
  public String mTitle;

  @SerializedName("text")
  public String mText;
}
