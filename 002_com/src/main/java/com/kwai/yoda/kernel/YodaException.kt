/*
 * An exception that carries an integer result code with its message. toString joins the code, the
 * message and the cause into one line.
 */
package com.kwai.yoda.kernel

class YodaException : Exception {

  override val message: String

  val resultCode: Int

  constructor(resultCode: Int, message: String) : super(message) {
    this.resultCode = resultCode
    this.message = message
  }

  override fun toString(): String {
    return "YodaException [" + resultCode + "] - " + message + " - " + cause
  }

}
