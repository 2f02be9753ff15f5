/*
 * Copies one LaunchModel's options onto another with a single priority, so the target's accept
 * rule decides which values win.
 */
package com.kwai.yoda.model;

/**
 * Merges launch options into a launch model.
 */
public final class LaunchModelHelper {
  private LaunchModelHelper() {
  }

  /** Sets each option that {@code options} carries on {@code target}, with the given priority. */
  public static void parseLaunchOptions(LaunchModel options, LaunchModel target, int priority) {
    // A missing source or target leaves everything unchanged.
    if (options == null || target == null) {
      return;
    }
    target.setTitle(options.getTitle(), priority);
    target.setLoadingType(options.getLoadingType(), priority);
    target.setEnableLoading(options.getEnableLoading(), priority);
    target.setAutoFocus(options.getAutoFocus(), priority);
    target.setLoadingText(options.getLoadingText(), priority);
    target.setLoadingTextColor(options.getLoadingTextColor(), priority);
    target.setLoadingBgColor(options.getLoadingBgColor(), priority);
    // The getter turns an unset timeout into 0, so only a positive value counts as given; a zero
    // or negative timeout is not copied. Width and height follow the same rule.
    if (options.getLoadingTimeout() > 0) {
      target.setLoadingTimeout(options.getLoadingTimeout(), priority);
    }
    if (options.getLoadingWidth() > 0) {
      target.setLoadingWidth(options.getLoadingWidth(), priority);
    }
    if (options.getLoadingHeight() > 0) {
      target.setLoadingHeight(options.getLoadingHeight(), priority);
    }
    // Uses != 0 instead of > 0, so a negative offset is copied while 0 still means unset.
    if (options.getLoadingOffsetTop() != 0) {
      target.setLoadingOffsetTop(options.getLoadingOffsetTop(), priority);
    }
    target.setHyIds(options.getHyIds(), priority);
  }
}
