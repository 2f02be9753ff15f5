/*
 * Source-only IntDef constants naming the network monitor modes API, PAGE_LIST and MANUAL; SOURCE
 * retention means the check serves lint only, not runtime.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(NetworkMonitorType.API, NetworkMonitorType.PAGE_LIST, NetworkMonitorType.MANUAL)
@Retention(AnnotationRetention.SOURCE)
annotation class NetworkMonitorType {
  companion object {
    const val API = 0
    const val PAGE_LIST = 1
    const val MANUAL = 2
  }
}
