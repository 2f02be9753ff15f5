/*
 * The message falls back to the cause's, so YodaError("X", throwable = e) reports e's message;
 * toString shows the result type and that message.
 */
package com.kwai.yoda

/**
 * A failure of the web container with its result type (e.g. "UNZIP_ERROR", "PARAMETER_ERROR").
 */
class YodaError(
    val resultType: String,
    message: String? = null,
    throwable: Throwable? = null
) : Exception(message ?: throwable?.message, throwable) {
    fun toResultType(): String = resultType

    override fun toString(): String = "YodaError [$resultType] - $message"
}
