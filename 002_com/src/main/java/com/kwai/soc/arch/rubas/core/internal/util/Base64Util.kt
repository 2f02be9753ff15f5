/*
 * Converts strings to and from URL-safe Base64 using their UTF-8 bytes: encode writes one
 * unwrapped line, and decode reads the same alphabet.
 */
package com.kwai.soc.arch.rubas.core.internal.util

import android.util.Base64
import kotlin.jvm.JvmStatic

object Base64Util {
    @JvmStatic
    fun encode(content: String): String =
        Base64.encodeToString(content.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)

    @Suppress("NewApi")
    @JvmStatic
    fun decode(content: String): String =
        Base64.decode(content, Base64.URL_SAFE).decodeToString()
}
