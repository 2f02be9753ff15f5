/*
 * Gson-read url and HTTP method of a resource that a page asks to have fetched ahead.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

/**
 * A resource a page asks to fetch ahead.
 */
public class PrefetchInfo {
  @SerializedName("url")
  public String mUrl;

  @SerializedName("method")
  public String mMethod;
}
