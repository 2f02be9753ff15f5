package com.kwai.middleware.azeroth.net.response

/**
 * A failed middleware API call: its result code and message.
 */
open class AzerothApiError @JvmOverloads constructor(
    val resultCode: Int = 0,
    val errorMessage: String? = null,
    cause: Throwable? = null
) : Throwable(errorMessage, cause)
