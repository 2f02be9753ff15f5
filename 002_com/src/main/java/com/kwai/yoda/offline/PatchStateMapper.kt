/*
 * Maps each EmptyResponse to the value the shared boolean reference holds at emission time, not at
 * construction.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.leia.response.EmptyResponse

import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class PatchStateMapper(private val isPatch: Ref.BooleanRef) : Function<EmptyResponse, Boolean> {
  override fun apply(t: EmptyResponse): Boolean = isPatch.element
}
