/*
 * Immutable string key and value pair with data-class equality.
 */
package com.kwai.yoda.bridge

data class LaunchOption(
  val key: String,
  val value: String
)
