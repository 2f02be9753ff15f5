/*
 * Integer codes naming the container kind; SOURCE retention means only compile time tooling sees
 * the annotation.
 */
package com.kwai.yoda.session.logger.webviewload

@Retention(AnnotationRetention.SOURCE)
@Target(
  AnnotationTarget.CLASS,
  AnnotationTarget.PROPERTY,
  AnnotationTarget.VALUE_PARAMETER,
  AnnotationTarget.TYPE
)
annotation class ContainerType {
  companion object {

    // 代表基于Yoda H5平台的容器
    const val TYPE_YODA = 1

    // 代表基于AppBatch的容器
    const val TYPE_APP_BATCH = 2
  }
}
