/*
 * Supplies a new YodaWebRequestProcessor, built with a null argument, on every call.
 */
package com.kwai.yoda.cache

import com.kwai.yoda.request.YodaWebRequestProcessor

object RequestProcessorProvider : () -> YodaWebRequestProcessor {
    override fun invoke(): YodaWebRequestProcessor {
        return YodaWebRequestProcessor(null)
    }
}
