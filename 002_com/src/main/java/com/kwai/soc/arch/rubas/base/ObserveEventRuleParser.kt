/*
 * Turns a JSON rule into a name and value pair; changeSessionThreadTo returns -1 unless it is
 * overridden.
 */
package com.kwai.soc.arch.rubas.base

import com.google.gson.JsonObject

abstract class ObserveEventRuleParser {

  abstract fun parseObservableEvent(json: JsonObject): Pair<String, Any?>

  open fun changeSessionThreadTo(): Int = -1

}
