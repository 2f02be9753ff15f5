/*
 * Carries a result code for the page; toString shows code and message.
 */
package com.kwai.yoda.bridge

/**
 * A failed container action, with the result code the page is answered with.
 */
class YodaException(val result: Int, message: String) : Exception(message) {
    override fun toString(): String = "YodaException [$result] - $message"
}
