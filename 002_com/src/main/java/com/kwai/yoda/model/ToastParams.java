/*
 * Gson-read type and text of a toast that a page asks the container to show.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * A toast a page asks for; type "success", "error" or other (info).
 */
public class ToastParams {
  @SerializedName("type")
  public String mType;

  @SerializedName("text")
  public String mText;
}
