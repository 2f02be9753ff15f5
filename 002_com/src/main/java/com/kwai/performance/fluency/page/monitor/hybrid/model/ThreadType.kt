/*
 * Source-only int constants that label the thread a stage ran on: main, network, krn, tk, h5 or
 * mini app, with DEFAULT as 0.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

/**
 * The IntDef lists all seven values, so lint flags any other int passed where a ThreadType is
 * required.
 */
@IntDef(ThreadType.DEFAULT, ThreadType.MAIN_THREAD, ThreadType.NETWORK_THREAD
    , ThreadType.KRN_THREAD, ThreadType.TK_THREAD, ThreadType.H5_THREAD, ThreadType.MINI_APP_THREAD)
@Retention(AnnotationRetention.SOURCE)
annotation class ThreadType {
  companion object {
    const val DEFAULT = 0
    const val MAIN_THREAD = 1
    const val NETWORK_THREAD = 2
    const val KRN_THREAD = 3
    const val TK_THREAD = 4
    const val H5_THREAD = 5
    const val MINI_APP_THREAD = 6
  }

}
