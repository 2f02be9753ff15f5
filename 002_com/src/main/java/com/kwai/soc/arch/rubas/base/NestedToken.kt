/*
 * Tree of tokens in which a child registers itself under its parent's lock, and contain searches
 * all descendants recursively, locking each level in turn.
 */
package com.kwai.soc.arch.rubas.base

class NestedToken {

  var parent: NestedToken? = null

  val children: MutableList<NestedToken> by lazy { mutableListOf() }

  private val lock = Any()

  fun attachTo(parent: NestedToken) {
    // Locks the parent rather than this token, because the parent's children list is what changes.
    synchronized(parent.lock) {
      parent.children.add(this)
      this.parent = parent
    }
  }

  fun contain(sub: NestedToken): Boolean {
    synchronized(lock) {
      return children.firstOrNull {
        it == sub || (it.contain(sub))
      } != null
    }
  }
}
