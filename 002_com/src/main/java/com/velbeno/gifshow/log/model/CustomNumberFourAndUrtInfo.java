/*
 * Gson reads and writes this report field by field, with JSON names fixed by @SerializedName, so
 * the Java field names can change without touching the wire format. Fields absent from the JSON
 * stay null, and nothing here keeps the lists consistent with one another.
 */
package com.velbeno.gifshow.log.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Report of a stid consistency check: the recent events read, those matched, and the indexes where
 * pages floated, merges failed or stids disagreed.
 */
public class CustomNumberFourAndUrtInfo {
  @SerializedName("numberFourInfo")
  public List<Map<String, JsonElement>> mNumberFourInfo;
  @SerializedName("numberFourFilterInfo")
  public List<Map<String, JsonElement>> mNumberFourFilterInfo;
  @SerializedName("eventType")
  public String eventType;
  @SerializedName("page2")
  public String page2;
  @SerializedName("action2")
  public String action2;
  @SerializedName("floatErr")
  public List<Integer> mFloatErr;
  @SerializedName("mergeErr")
  public List<Integer> mMergeErr;
  @SerializedName("consistencyErr")
  public List<Integer> mConsistencyErr;
}
