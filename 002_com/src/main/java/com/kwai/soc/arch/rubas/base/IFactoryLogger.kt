/*
 * Sink to which ExternalUsageDataFactory.logJson hands every JSON element.
 */
package com.kwai.soc.arch.rubas.base

import com.google.gson.JsonElement

interface IFactoryLogger {

  fun logJson(json: JsonElement)

}
