/*
 * Plain settings for an abnormal usage: optional text key and stacktrace capture.
 */
package com.kwai.soc.arch.rubas.core.internal.core

class UsageAbnormal {
    @JvmField
    var withText = false
    @JvmField
    var textKey: String? = null
    @JvmField
    var captureStacktrace = false
}
