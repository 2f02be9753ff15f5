/*
 * Annotation kept only in source that marks strings, fields, types and functions which hold one of
 * the sample event names listed as constants below.
 */
package com.kwai.performance.sample.rate.manager

@Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION
)
/**
 * With source retention the marker is absent from class files, so nothing checks it at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SampleEvent {
    companion object {
        const val METRIC_EVENT = "metricEvent"

        const val AGGREGATION_METRIC_EVENT = "aggregationMetricEvent"

        const val TASK_EVENT = "taskEvent"

        const val CUSTOM_EVENT = "customEvent"

        const val CUSTOM_STAT_EVENT = "customStatEvent"
    }
}
