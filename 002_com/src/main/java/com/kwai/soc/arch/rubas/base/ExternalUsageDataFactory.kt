package com.kwai.soc.arch.rubas.base

import com.google.gson.JsonElement

abstract class ExternalUsageDataFactory {

  /**
   * Both must be assigned before logJson or getWorker runs; otherwise Kotlin throws
   * UninitializedPropertyAccessException.
   */
  lateinit var rbsWorker: IWorker

  lateinit var logger: IFactoryLogger

  /**
   * unique id to distinguish different usage data line,
   * suggest use prefix to sub-group,
   * like group1_product_list, group1_home_list ...
   * */
  abstract fun uploadKey(): String

  /**
   * check the filter condition for usage data record,
   * only meet the filtered condition will be recorded
   * */
  abstract fun check(externalParameters: Map<String, Any?>): Boolean

  /**
   * @return JsonElement (JsonObject is mostly cases) only will be uploaded,
   * otherwise return null if no need to upload.
   *
   * example:
   *
   * return JsonObject().also {
   *    it.addProperty("eventCount", 123)
   * }
   * */
  open fun aggregate(): JsonElement? {
    // By default nothing is uploaded.
    return null
  }

  /**
   * Both dispatch hooks do nothing by default; subclasses override only the ones they use.
   */
  open fun dispatchEvent(externalParameters: Map<String, Any?>, event: RubasEvent) {
  }

  open fun dispatchEventInWorker(externalParameters: Map<String, Any?>, event: RubasEvent) {
  }

  fun logJson(json: JsonElement) {
    logger.logJson(json)
  }

  fun getWorker(): IWorker {
    return rbsWorker
  }

}
