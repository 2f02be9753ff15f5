/*
 * String constants naming the kind of container hosting a page; with source retention the
 * annotation only marks the expected values.
 */
package com.kwai.yoda.session.logger.webviewload

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
@Retention(AnnotationRetention.SOURCE)
annotation class ShellType {
    companion object {
        const val TYPE_VC = "vc"

        const val TYPE_ACTIVITY = "activity"

        const val TYPE_FRAGMENT = "fragment"

        const val TYPE_WEB_VIEW = "webview"
    }
}
