/*
 * On each call, obtains an open-log instance tagged TapReview from ReviewTracker's log service.
 */
package com.taptap.sdk.review.internal

import com.taptap.sdk.kit.internal.openlog.ITapOpenlog

private object ReviewTrackerLoggerHelper : (() -> ITapOpenlog) {
  override fun invoke(): ITapOpenlog =
    ReviewTracker.openLogService.obtainOpenlog("TapReview", "4.5.9")
}
