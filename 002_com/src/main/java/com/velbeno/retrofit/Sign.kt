/*
 * Holds one name and value pair of a request signature.
 */
package com.velbeno.retrofit

data class Sign(
  val key: String,
  val value: String,
)
