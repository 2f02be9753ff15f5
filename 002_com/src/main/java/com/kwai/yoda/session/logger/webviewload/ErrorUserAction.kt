/*
 * String codes for how the user responded to a load error or certificate prompt; SOURCE retention
 * keeps the annotation out of the compiled output.
 */
package com.kwai.yoda.session.logger.webviewload

@Retention(AnnotationRetention.SOURCE)
@Target(
  AnnotationTarget.CLASS,
  AnnotationTarget.PROPERTY,
  AnnotationTarget.VALUE_PARAMETER,
  AnnotationTarget.TYPE
)
annotation class ErrorUserAction {
  companion object {

    //同意证书
    const val ACTION_ACCEPT = "accept"

    //重试
    const val ACTION_RETRY = "retry"

    //取消
    const val ACTION_CANCEL = "cancel"

    //拒绝证书
    const val ACTION_REFUSE = "refuse"
  }
}
