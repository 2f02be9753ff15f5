/*
 * Marks whether an event came from the H5 page or native code, as the strings H5 and NATIVE.
 */
package com.kwai.yoda.session.logger.webviewload

@Retention(AnnotationRetention.SOURCE)
@Target(
  AnnotationTarget.CLASS,
  AnnotationTarget.PROPERTY,
  AnnotationTarget.VALUE_PARAMETER,
  AnnotationTarget.TYPE
)
annotation class EventTriggerSource {
  companion object {

    const val SOURCE_H5 = "H5"

    const val SOURCE_NATIVE = "NATIVE"

  }
}
