/*
 * An exception that carries an integer error code alongside its optional message and cause. Every
 * constructor sets the code.
 */
package com.velbeno.gateway.pay.h5pay

class PayErrorException : Exception {
    val code: Int

    constructor(code: Int) {
        this.code = code
    }

    constructor(code: Int, message: String?) : super(message) {
        this.code = code
    }

    constructor(code: Int, message: String?, cause: Throwable?) : super(message, cause) {
        this.code = code
    }
}
