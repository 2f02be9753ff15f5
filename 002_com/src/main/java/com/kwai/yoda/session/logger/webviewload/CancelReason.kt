/*
 * String codes for why a load was cancelled; each value equals its constant name, and SOURCE
 * retention means nothing checks them at runtime.
 */
package com.kwai.yoda.session.logger.webviewload

@Retention(AnnotationRetention.SOURCE)
@Target(
  AnnotationTarget.CLASS,
  AnnotationTarget.PROPERTY,
  AnnotationTarget.VALUE_PARAMETER,
  AnnotationTarget.TYPE
)
annotation class CancelReason {
  companion object {

    // 页面被卸载
    const val CANCEL_UNLOAD = "CANCEL_UNLOAD"

    // 页面窄化
    const val CANCEL_SHELL = "CANCEL_SHELL"
  }
}
