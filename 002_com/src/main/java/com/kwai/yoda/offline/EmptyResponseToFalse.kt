/*
 * Maps any EmptyResponse to false, so the stream carries a Boolean whatever the response holds.
 */
package com.kwai.yoda.offline

import com.kwai.middleware.leia.response.EmptyResponse

import io.reactivex.functions.Function

object EmptyResponseToFalse : Function<EmptyResponse, Boolean> {
  override fun apply(t: EmptyResponse): Boolean = false
}
