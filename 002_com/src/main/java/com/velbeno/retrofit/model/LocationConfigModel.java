/*
 * Gson model whose fields map to the JSON keys latitude, longitude and time. All three are kept as
 * strings.
 */
package com.velbeno.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * The location the user allows requests to carry.
 */
public class LocationConfigModel {
  @SerializedName("latitude")
  public String mLatitude;
  @SerializedName("longitude")
  public String mLongitude;
  @SerializedName("time")
  public String mTime;
}
