/*
 * Source-only int constants for how the parts of a split api string combine; getApiPath sets AND
 * or OR.
 */
package com.kwai.performance.fluency.page.monitor.hybrid.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(ApiLogicType.DEFAULT, ApiLogicType.AND, ApiLogicType.OR)
@Retention(AnnotationRetention.SOURCE)
annotation class ApiLogicType {
  companion object {
    const val DEFAULT = 0
    const val AND = 1
    const val OR = 2
  }
}
