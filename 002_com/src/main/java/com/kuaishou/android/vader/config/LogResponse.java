/*
 * Gson fills the two public fields from the keys named in their annotations; logPolicy stays raw
 * text until getLogPolicy maps it.
 */
package com.kuaishou.android.vader.config;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an upload: when to upload next (ms; null keeps the current interval)
 * and the log policy (absent means NORMAL).
 */
public class LogResponse {

  @SerializedName("nextRequestPeriodInMs")
  public Long nextRequestPeriodInMs;

  @SerializedName("logPolicy")
  public String logPolicy;

  public LogPolicy getLogPolicy() {
    if (logPolicy == null) {
      return LogPolicy.NORMAL;
    }
    // valueOf is case-sensitive, so a lowercase or unknown name also yields NORMAL.
    try {
      return LogPolicy.valueOf(logPolicy);
    } catch (IllegalArgumentException e) {
      return LogPolicy.NORMAL;
    }
  }
}
