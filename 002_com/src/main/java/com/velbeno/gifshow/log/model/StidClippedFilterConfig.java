/*
 * Gson-mapped. Fields absent from the JSON take Java defaults: maxLength 0, commonStid null and
 * isAddMergeArray false.
 */
package com.velbeno.gifshow.log.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * How a stid is clipped: the container fields kept (by stid key), the longest value kept, and
 * whether the last merge entry goes along.
 */
public class StidClippedFilterConfig {
  @SerializedName("maxLength")
  public int mMaxLength;
  @SerializedName("commonStid")
  public List<String> mCommonStid;
  @SerializedName("isAddMergeArray")
  public boolean mIsAddMergeArray;
}
