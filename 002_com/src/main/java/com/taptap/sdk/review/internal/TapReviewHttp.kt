/*
 * Builds a new HTTP client tagged TapSDKCore, with authorization enabled, on every call.
 */
package com.taptap.sdk.review.internal

import com.taptap.sdk.kit.internal.http.TapHttp

private object TapReviewHttp : (() -> TapHttp) {
  override fun invoke(): TapHttp = TapHttp.newBuilder(
    "TapSDKCore", "4.5.9"
  ).enableAuthorization().build()
}
