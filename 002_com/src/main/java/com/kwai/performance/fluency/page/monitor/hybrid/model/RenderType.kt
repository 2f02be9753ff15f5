/*
 * Source-only constants for Strategy.render; when the JSON omits render, the Gson default 0 equals
 * P_8060.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(RenderType.P_8060, RenderType.MANUAL, RenderType.ONLY_FINISH_TAG)
@Retention(AnnotationRetention.SOURCE)
annotation class RenderType {

  companion object {
    const val P_8060 = 0
    const val MANUAL = 1// 手动上报类型，弹窗使用
    const val ONLY_FINISH_TAG = 2// 调用finish tag
  }

}
