/*
 * Pairs a CDN name with one address, read from and written to JSON under the keys cdn and url. It
 * is Serializable with a fixed version id.
 */
package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;
import com.velbeno.utility.TextUtils;

import java.io.Serializable;

/**
 * A resource address on one CDN.
 */
public class CDNUrl implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("cdn")
  public String mCdn;
  @SerializedName("url")
  public String mUrl;

  public CDNUrl(String cdn, String url) {
    mCdn = cdn;
    mUrl = url;
  }

  public String getUrl() {
    return mUrl;
  }

  /**
   * The address asking the CDN for the image scaled to size pixels (its "size" parameter).
   */
  public String getSpecialSizeUrl(int size) {
    // The sized address is built from mUrl on every call, and mUrl itself is never reassigned
    // here.
    return TextUtils.addOrReplaceParamKey(mUrl, "size", String.valueOf(size));
  }
}
