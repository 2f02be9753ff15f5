/*
 * A Gson-mapped pair of a page list and one filter config shared by all of them; either is null
 * when absent from the JSON.
 */
package com.velbeno.gifshow.log.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Which pages send clipped stids, and how they are clipped.
 */
public class StidClippedConfig {
  @SerializedName("clippedList")
  public List<String> mClippedList;
  @SerializedName("clippedConfig")
  public StidClippedFilterConfig mClippedConfig;
}
