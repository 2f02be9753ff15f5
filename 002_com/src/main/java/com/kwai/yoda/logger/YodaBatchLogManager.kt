/*
 * Singleton that receives batched hybrid log items over MessageBus, decides per event key whether
 * to sample, and reports each batch as one HybridCustomBatchEvent. Initializing the object reads
 * the sampling rules once and subscribes to YodaBatchLogMessage. Delivery runs on one dedicated
 * thread, so batches are reported in arrival order.
 */
package com.kwai.yoda.logger

import com.google.gson.reflect.TypeToken
import com.kuaishou.protobuf.log.event.custom.nano.HybridStatEvent
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.async.Async
import com.kwai.middleware.skywalker.bus.MessageBus
import com.kwai.middleware.skywalker.ext.neverDispose
import com.kwai.yoda.session.logger.HybridDataItem
import com.kwai.yoda.session.logger.Reporter
import com.kwai.yoda.session.logger.sample.SampleTool
import com.kwai.yoda.util.GsonUtil
import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.UUID

object YodaBatchLogManager {
  private const val SWITCH_KEY_BATCH_SAMPLE_RULE =  "yoda_app_batch_event_rate"
  /**
   * Generated once per process, so every batch from this process shares one containerSessionId.
   */
  private val appSessionId = UUID.randomUUID().toString()

  private val batchLoggerScheduler: Scheduler =
    Schedulers.from(Async.newSingleThreadExecutor("webView-app-batch-logger-thread"))

  /**
   * Read once at initialization, so later config changes are not seen; a null result makes
   * isSample sample everything.
   */
  private val batchLoggerSample: List<YodaBatchSampleRule>? =
    Azeroth2.switch?.getValue(
      null,
      SWITCH_KEY_BATCH_SAMPLE_RULE,
      TypeToken.getParameterized(List::class.java, YodaBatchSampleRule::class.java).type,
      ArrayList()
    )

  init {
    registerLogMessageObserver()
  }

  private fun registerLogMessageObserver() {
    // The subscription is never disposed; errors are only logged.
    MessageBus.toObservable(YodaBatchLogMessage::class.java)
      .observeOn(batchLoggerScheduler)
      .subscribe(
        { eventList: YodaBatchLogMessage? ->
          reportBatchEvents(eventList?.dataList)
        }
      ) { throwable: Throwable ->
        YodaLogUtil.e(throwable)
      }.neverDispose()
  }

  fun isSample(eventKey: String?): Boolean {
    if (eventKey.isNullOrEmpty()) {
      return false
    }

    val batchLoggerSamples: List<YodaBatchSampleRule> = batchLoggerSample ?: return true
    val sampleRule: YodaBatchSampleRule =
      batchLoggerSamples.firstOrNull { it.eventKey == eventKey } ?: return true
    // The decision is made once per rule and cached in sampleSwitch, so later events with this key
    // get the same answer; keys without a rule are always sampled.
    var isSample: Boolean? = sampleRule.sampleSwitch
    if (isSample == null) {
      isSample = SampleTool.sample(sampleRule.sampleRatio)
      sampleRule.sampleSwitch = isSample
    }
    return isSample ?: true
  }

  internal fun reportBatchEvents(dataList: List<HybridDataItem>?) {
    YodaLogUtil.i(TAG, "reportBatchEvents, start, size: ${dataList?.size}")
    if (dataList.isNullOrEmpty()) {
      return
    }
    val hybridBatchStatParam: HybridStatEvent.HybridCustomBatchEvent = HybridStatEvent.HybridCustomBatchEvent()
    hybridBatchStatParam.run {
      containerType = 2
      containerSessionId = appSessionId
      // The whole list goes into one JSON string field.
      data = GsonUtil.toJson(dataList)
    }
    Reporter.reportHybridEvent(
      hybridBatchStatParam,
      "YodaSDKSupplement",
      "hybrid_batch_stat_event"
    )
  }

  private const val TAG = "YodaBatchLogManager"

}
