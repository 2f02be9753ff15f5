/*
 * Gson model of a title bar button from the page's JSON. Each field maps one JSON key and is null
 * when that key is absent. PageActionManager.titleBarClicked receives it.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * A title bar button a page sets: its id, text, icon and the page action it triggers.
 */
public class ButtonParams {
  @SerializedName("buttonId")
  public String mButtonId;

  @SerializedName("text")
  public String mText;

  @SerializedName("textColor")
  public String mTextColor;

  @SerializedName("icon")
  public String mIcon;

  @SerializedName("pageAction")
  public String mPageAction;
}
