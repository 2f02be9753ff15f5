/*
 * Returns a new, empty HashSet of strings on every invocation.
 */
package com.kwai.yoda.cache

internal object FirstLoadSetFactory:()->HashSet<String>{
  override fun invoke(): HashSet<String> {
    return HashSet()
  }
}
