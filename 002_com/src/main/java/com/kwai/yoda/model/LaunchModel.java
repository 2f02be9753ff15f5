/*
 * Holds how a page is opened, as a Gson-mapped, serializable bean. Each option setter takes a
 * priority and goes through accept, which keeps the highest priority seen so far per option and
 * lets equal priorities overwrite. Null values are ignored without recording anything, so no
 * setter can clear an option once it is set. The url has no priority and is always replaced.
 * Number getters turn an unset value into 0.
 */
package com.kwai.yoda.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How a page is opened: its url and the options of the container (title, loading page, focus,
 * offline package ids). Options come from several sources; each set carries a priority, and a
 * value set with a lower priority than the one it would replace is ignored.
 */
public class LaunchModel implements Serializable {
  /**
   * A fixed id keeps Java-serialized models readable as long as the field layout stays compatible.
   */
  private static final long serialVersionUID = 1L;

  @SerializedName("url")
  private String mUrl;

  @SerializedName("title")
  private String mTitle;

  @SerializedName("loadingType")
  private String mLoadingType;

  @SerializedName("enableLoading")
  private Boolean mEnableLoading;

  @SerializedName("autoFocus")
  private Boolean mAutoFocus;

  @SerializedName("loadingText")
  private String mLoadingText;

  @SerializedName("loadingTextColor")
  private String mLoadingTextColor;

  @SerializedName("loadingBgColor")
  private String mLoadingBgColor;

  @SerializedName("loadingTimeout")
  private Long mLoadingTimeout;

  @SerializedName("loadingWidth")
  private Integer mLoadingWidth;

  @SerializedName("loadingHeight")
  private Integer mLoadingHeight;

  @SerializedName("loadingOffsetTop")
  private Integer mLoadingOffsetTop;

  /**
   * The JSON key is "hyId", and that same string is the priority key used by setHyIds.
   */
  @SerializedName("hyId")
  private List<String> mHyIds;

  /** Priority each option was last set with. */
  private transient Map<String, Integer> mPriorities;

  public LaunchModel() {
  }

  public LaunchModel(String url) {
    mUrl = url;
  }

  /**
   * Only a strictly higher stored priority rejects a value, so a tie lets the later call win. For
   * example, title at 2, then at 1 (ignored), then at 2 again (taken).
   */
  private boolean accept(String key, int priority) {
    // The map is transient, so Java deserialization and Gson both leave it null. It is made on
    // first use, and a restored model then takes the first value of any priority.
    if (mPriorities == null) {
      mPriorities = new HashMap<>();
    }
    Integer current = mPriorities.get(key);
    if (current != null && current > priority) {
      return false;
    }
    // Recorded only after acceptance, and setters call accept only for non-null values, so a
    // rejected or null value never changes a stored priority.
    mPriorities.put(key, priority);
    return true;
  }

  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String url) {
    mUrl = url;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title, int priority) {
    if (title != null && accept("title", priority)) {
      mTitle = title;
    }
  }

  public String getLoadingType() {
    return mLoadingType;
  }

  public void setLoadingType(String loadingType, int priority) {
    if (loadingType != null && accept("loadingType", priority)) {
      mLoadingType = loadingType;
    }
  }

  public boolean isEnableLoading() {
    // An unset option reads as false here, while getEnableLoading still tells unset apart from
    // false.
    return mEnableLoading != null && mEnableLoading;
  }

  /** The value as set, null when no source set it. */
  public Boolean getEnableLoading() {
    return mEnableLoading;
  }

  public void setEnableLoading(Boolean enableLoading, int priority) {
    if (enableLoading != null && accept("enableLoading", priority)) {
      mEnableLoading = enableLoading;
    }
  }

  public boolean isAutoFocus() {
    return mAutoFocus != null && mAutoFocus;
  }

  /** The value as set, null when no source set it. */
  public Boolean getAutoFocus() {
    return mAutoFocus;
  }

  public void setAutoFocus(Boolean autoFocus, int priority) {
    if (autoFocus != null && accept("autoFocus", priority)) {
      mAutoFocus = autoFocus;
    }
  }

  public String getLoadingText() {
    return mLoadingText;
  }

  public void setLoadingText(String loadingText, int priority) {
    if (loadingText != null && accept("loadingText", priority)) {
      mLoadingText = loadingText;
    }
  }

  public String getLoadingTextColor() {
    return mLoadingTextColor;
  }

  public void setLoadingTextColor(String loadingTextColor, int priority) {
    if (loadingTextColor != null && accept("loadingTextColor", priority)) {
      mLoadingTextColor = loadingTextColor;
    }
  }

  public String getLoadingBgColor() {
    return mLoadingBgColor;
  }

  public void setLoadingBgColor(String loadingBgColor, int priority) {
    if (loadingBgColor != null && accept("loadingBgColor", priority)) {
      mLoadingBgColor = loadingBgColor;
    }
  }

  public long getLoadingTimeout() {
    // Unset reads as 0, so an explicit 0 and no value look alike to callers of this getter.
    return mLoadingTimeout == null ? 0 : mLoadingTimeout;
  }

  public void setLoadingTimeout(Long loadingTimeout, int priority) {
    if (loadingTimeout != null && accept("loadingTimeout", priority)) {
      mLoadingTimeout = loadingTimeout;
    }
  }

  public int getLoadingWidth() {
    return mLoadingWidth == null ? 0 : mLoadingWidth;
  }

  public void setLoadingWidth(Integer loadingWidth, int priority) {
    if (loadingWidth != null && accept("loadingWidth", priority)) {
      mLoadingWidth = loadingWidth;
    }
  }

  public int getLoadingHeight() {
    return mLoadingHeight == null ? 0 : mLoadingHeight;
  }

  public void setLoadingHeight(Integer loadingHeight, int priority) {
    if (loadingHeight != null && accept("loadingHeight", priority)) {
      mLoadingHeight = loadingHeight;
    }
  }

  public int getLoadingOffsetTop() {
    return mLoadingOffsetTop == null ? 0 : mLoadingOffsetTop;
  }

  public void setLoadingOffsetTop(Integer loadingOffsetTop, int priority) {
    if (loadingOffsetTop != null && accept("loadingOffsetTop", priority)) {
      mLoadingOffsetTop = loadingOffsetTop;
    }
  }

  public List<String> getHyIds() {
    return mHyIds;
  }

  public void setHyIds(List<String> hyIds, int priority) {
    if (hyIds != null && accept("hyId", priority)) {
      mHyIds = hyIds;
    }
  }
}
