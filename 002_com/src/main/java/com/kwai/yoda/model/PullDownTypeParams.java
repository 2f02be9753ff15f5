/*
 * Gson-read pull-to-refresh settings. The threshold is a primitive float, so when the JSON lacks
 * that key it stays 0.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pull-to-refresh of a page: "enable" or not, and the pull distance in dp (0 = default).
 */
public class PullDownTypeParams {
  @SerializedName("behavior")
  public String mBehavior;

  @SerializedName("threshold")
  public float mThreshold;
}
