/*
 * Shared string key constants, exposed to Java callers under the class name ThreadStageKt.
 */
@file:JvmName("ThreadStageKt")

package com.kwai.performance.fluency.page.monitor.hybrid.model

const val KEY_BUNDLE_ID = "bundleId"
const val KEY_COMPONENT_NAME = "componentName"
const val KEY_BUNDLE_VERSION = "bundleVersion"

const val KEY_FIRST_STAGE = "firstStage"
const val KEY_THREAD_TYPE = "threadType"
const val KEY_START_TYPE = "startType"
