/*
 * String constants for why waiting on WebView initialization ended, passed as endType to
 * WebViewInitInfo.endWait. With source retention the annotation only documents which values are
 * allowed.
 */
package com.kwai.yoda.session.logger.webviewload

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
@Retention(AnnotationRetention.SOURCE)
annotation class WaitInitEndType {
    /**
     * The preload variants separate success or exceptions on a preload path from those on a normal
     * load.
     */
    companion object {
        /**
         * 加载成功，并调用预加载
         */
        const val TYPE_PRELOAD_SUCCESS = "preloadSuccess"

        /**
         * 加载成功
         */
        const val TYPE_LOAD_SUCCESS = "loadSuccess"

        /**
         * 加载失败
         */
        const val TYPE_LOAD_FAIL = "loadFail"

        /**
         * 预加载时抛出异常
         */
        const val TYPE_PRELOAD_EXCEPTION = "preloadException"

        /**
         * 加载时抛出异常
         */
        const val TYPE_LOAD_EXCEPTION = "loadException"
    }
}
