/*
 * Gson-read single result string with which the page reports the end of a pull-to-refresh.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * The end of a pull-to-refresh the page reports.
 */
public class PullLoadingResultParams {
  @SerializedName("result")
  public String mResult;
}
