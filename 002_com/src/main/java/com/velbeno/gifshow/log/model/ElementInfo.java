/*
 * A Gson-mapped config in which each package has a pair of fields: a list of param names and a
 * type string. The two halves of a pair are independent, so a list can arrive without its type or
 * a type without its list. Anything missing from the JSON is left null.
 */
package com.velbeno.gifshow.log.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Which params to take from an event's element, url, area and user packages, and whether each
 * package's params are JSON ("json") or key=value pairs ("kv").
 */
public class ElementInfo {
  @SerializedName("elpParams")
  public List<String> mElpParams;
  @SerializedName("elpParamsType")
  public String mElpParamsType;
  @SerializedName("ulpParams")
  public List<String> mUlpParams;
  @SerializedName("ulpParamsType")
  public String mUlpParamsType;
  @SerializedName("apParams")
  public List<String> mApParams;
  @SerializedName("apParamsType")
  public String mApParamsType;
  @SerializedName("userParams")
  public List<String> mUserParams;
  @SerializedName("userParamsType")
  public String mUserParamsType;
}
