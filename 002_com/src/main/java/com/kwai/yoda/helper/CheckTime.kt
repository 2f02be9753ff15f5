/*
 * Declares a source-retained marker annotation for classes, properties, parameters and types,
 * whose companion constants list the accepted check values: fmp, bridge and did_end_load.
 */
package com.kwai.yoda.helper

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class CheckTime {
    companion object {
        const val CHECK_BY_FMP = "fmp"
        const val CHECK_BY_BRIDGE = "bridge"
        const val CHECK_BY_END_LOAD = "did_end_load"
    }
}
