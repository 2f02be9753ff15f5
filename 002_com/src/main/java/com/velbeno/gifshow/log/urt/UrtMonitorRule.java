/*
 * A Gson-mapped rule. page and action default to -1 when the JSON omits them, while an omitted
 * sampleRate stays 0.
 */
package com.velbeno.gifshow.log.urt;

import com.google.gson.annotations.SerializedName;

/**
 * An event to check: type, page and action (by name or number) and the share of them to check.
 */
public class UrtMonitorRule {
  @SerializedName("eventType")
  public String eventType;
  @SerializedName("action2")
  public String action2;
  @SerializedName("page2")
  public String page2;
  @SerializedName("sampleRate")
  public float sampleRate;
  @SerializedName("action")
  public int action = -1;
  @SerializedName("page")
  public int page = -1;
}
