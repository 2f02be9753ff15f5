/*
 * String codes for why a load session ended or started loading again, grouped under one marker
 * annotation.
 */
package com.kwai.yoda.session.logger.webviewload

@Retention(AnnotationRetention.SOURCE)
@Target(
  AnnotationTarget.CLASS,
  AnnotationTarget.PROPERTY,
  AnnotationTarget.VALUE_PARAMETER,
  AnnotationTarget.TYPE
)
/**
 * SOURCE retention drops the annotation after compiling, so it only marks expected values and
 * enforces nothing at runtime.
 */
annotation class ActionSource {
  companion object {

    // 通过返回键导致的会话结束
    const val ACTION_BACK = "back"

    // 通过H5导致的会话结束
    const val ACTION_H5 = "h5_navigation"

    // 通过新建会话导致的会话结束
    const val ACTION_CREATE_NEW_SESSION = "create_session"

    // 通过end方法导致的会话结束
    const val ACTION_END_DESTROY = "destroy"

    // 通过用户cancel导致的会话结束
    const val ACTION_END_USER_CANCEL = "user_cancel"

    // 通过Native终止导致的会话结束
    const val ACTION_NATIVE = "native"

    // 再次触发加载(比如loadUrl/reload/goForward/goBack等)
    const val ACTION_START_LOAD_AGAIN = "load_again"

    // reload
    const val ACTION_RELOAD = "reload"

  }
}
