/*
 * Collects named stage markers with times relative to a zero point (x0) and turns them into a JSON
 * array of name and relative begin time. dispatchEventInWorker turns each event into begin or end
 * elements, taking its time from the payload or the event. The first x0 event that declares begin
 * stages sets x0 and shifts the elements already stored. On the main thread, dispatchEvent can
 * wait for the next vsync end and then post a "_end_render" event to the manager's worker. If x0
 * is still unset, aggregate uses the earliest element as x0.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import com.kwai.soc.arch.rubas.core.internal.util.SharedChoreographer
import com.kwai.soc.arch.rubas.core.internal.util.ThreadUtil
import com.kwai.soc.arch.rubas.core.internal.util.VsyncCallback
import com.kwai.soc.arch.rubas.debug.RDBImpl
import kotlin.math.max

/**
 * Stage element names end with [BEGIN_SUFFIX] or [END_SUFFIX], e.g.
 * - stage$$B
 * - stage$$E
 *
 */
class CostFactory(
  parent: IRubasSession,
  private val isTStyle: Boolean = false
) : BaseDataFactory(parent, "unknown", { it.costUsage != null }) {

  companion object {
    private const val TAG = "CostFactory"

    const val BEGIN_SUFFIX = "\$\$B"

    const val END_SUFFIX = "\$\$E"
  }

  class StageElement(val name: String, var relativeBeginTs: Long) {

    override fun toString(): String {
      return "$name[$relativeBeginTs]"
    }
  }

  // Elements are kept in insertion order, which is the order they appear in the aggregated array.
  val elements by lazy { mutableListOf<StageElement>() }

  // Zero means x0 is unset; until then the stored times are absolute, because nothing has been
  // subtracted from them.
  var x0Ts: Long = 0L

  override val name: String
    get() = if (isTStyle) "costT" else "cost"

  override fun aggregate(reason: Int): JsonElement? {
    if (elements.isEmpty()) return null

    // fallback: use the earliest element as x0
    if (x0Ts == 0L) {
      // Finds the minimum time, for example from 120, 100 and 150 it picks 100, leaving 20, 0 and
      // 50.
      for (element in elements) {
        if (x0Ts == 0L) {
          x0Ts = element.relativeBeginTs
        } else if (element.relativeBeginTs < x0Ts) {
          x0Ts = element.relativeBeginTs
        }
      }
      // A negative minimum is clamped to zero, so the times are left unshifted and x0 stays unset
      // for the next aggregate.
      x0Ts = max(x0Ts, 0L)
      for (element in elements) {
        element.relativeBeginTs -= x0Ts
      }
      LogUtil.debug(TAG) { "fallback x0 set ($x0Ts)" }
    }

    val array = JsonArray()
    elements.forEach {
      array.add(JsonObject().apply {
        addProperty("name", it.name)
        addProperty("rel_begin", it.relativeBeginTs)
      })
    }
    return array
  }

  override fun dispatchEvent(oe: RubasRule.ObservableEvent, event: RubasEvent) {
    val cost = oe.costUsage ?: run {
      LogUtil.error(TAG) { "UNLIKELY!!! null cost usage" }
      return
    }

    /**
     * 观察事件触发后下一次vsync的渲染结束
     */
    if (cost.observeNextVsyncEnd && ThreadUtil.isMainThread()) {
      // The name and token are captured now because the callback runs later, on a vsync.
      val originEventName = event.name
      val token = event.token
      LogUtil.debug(TAG) { "event: [$originEventName] want observe on next render end." }
      RDBImpl.sendSpecMessage("耗时（自定义）监控：开始监听[${event.name}]事件发出后下一帧的渲染结束")
      val nextRenderEndEventName = "${originEventName}_end_render"

      SharedChoreographer.startMonitor(object : VsyncCallback {

        override fun onVsyncBegan(frameTimeNanos: Long) {
          // do nothing
        }

        override fun onVsyncEnd() {
          super.onVsyncEnd()
          // Unregistering first means this callback acts on only one render end.
          SharedChoreographer.stopMonitor(this)
          LogUtil.debug(TAG) { "render ended by subscriber [$originEventName], special event [$nextRenderEndEventName] will be sent from internal" }
          RDBImpl.sendSpecMessage("耗时（自定义）监控：[${event.name}]事件发出后的下一帧已渲染完成")

          // The render-end time becomes the timestamp of the new event.
          val timestamp = System.currentTimeMillis()

          // The new event is sent only if the rule observes an event with this name that has a
          // cost usage; otherwise nothing follows.
          session.rule.observeOnEvents?.find {
            it.event?.name == nextRenderEndEventName && it.costUsage != null
          }?.let {
            // fake new event, we handle this specific event by ourself
            session.handler.manager.let { m ->
              m.bindWorker.post({
                m.dispatch(
                  RubasEvent.obtain(
                    nextRenderEndEventName,
                    timestamp,
                    token
                  )
                )
              })
            }
          }
        }
      })
    }
  }

  /**
   *    x0
   * |--|--|--|--|--|--->
   * s1 s2    s3 s4
   * <p></p>
   * x0: 声明了 begin 阶段的 x0 事件触发 x0，作为其他阶段的相对0
   *
   * asWhatStageBegin: 记录某阶段的起始
   *
   * asWhatStageEnd: 记录某阶段的结束
   *
   * 事件时间默认取事件触发时间，也可由 payload 指定：
   * - payload (Map) 中 payloadKey 对应的值
   * - payload (Map) 中 key 为 value 的值
   * - payload 本身 (Long)
   */
  override fun dispatchEventInWorker(oe: RubasRule.ObservableEvent, event: RubasEvent) {
    val cost = oe.costUsage!!

    // The payload can override this time. The order is payloadKey's value, then "value", then the
    // payload itself, and only a positive Long is used. For example, {"start": 500L} with
    // payloadKey "start" gives 500.
    var beginTimestamp: Long = event.timestamp // 默认以事件触发的时间作为 begin-ts

    val eventPayload = event.payload

    // payload 中指定了 key 信息，以指定值作为事件 beginTimestamp (ms)
    if (eventPayload is Map<*, *> && (cost.payloadKey?.length ?: -1) > 0 &&
      ((eventPayload[cost.payloadKey!!] as? Long) ?: -1L) > 0L
    ) {
      beginTimestamp = eventPayload[cost.payloadKey!!] as Long
    } else if (eventPayload is Map<*, *> && ((eventPayload["value"] as? Long) ?: -1L) > 0L) {
      // payload (Map) 中能找到 key 为 value 的值（即指定了ts），则使用这个作为事件的ts
      beginTimestamp = eventPayload["value"] as Long
    } else if (((eventPayload as? Long) ?: -1L) > 0L) {
      // payload 直接携带 begin-ts
      beginTimestamp = eventPayload as Long
    }

    // x0 is set only once, and only by an x0 event that also declares begin stages.
    if (!cost.asWhatStageBegin.isNullOrEmpty() && cost.isX0 && x0Ts == 0L) {
      // 凡是 x0 实体声明 beginStage 都会触发这里的替换，使耗时 ts 以 x0 作为0值
      x0Ts = beginTimestamp // 引入 x0 作为相对0位置
      // x0 need update all element time
      for (element in elements) {
        // The stored times become relative to x0. For example, an element at 1200 with x0 at 1000
        // becomes 200, and an element before x0 becomes negative.
        element.relativeBeginTs -= x0Ts
      }
      LogUtil.debug(TAG) { "x0 detected by ${event.name}[$x0Ts]" }
    }

    // While x0 is unset, x0Ts is 0, so the time stays absolute.
    val relativeBeginTs = beginTimestamp - x0Ts

    var stageNameSuffix = ""
    // A String value is added to the name. For example, stage "load" with value "a" gives
    // load_a$$B.
    if (cost.stageNameSuffixKey != null && eventPayload is Map<*, *>) {
      val value = (eventPayload as Map<*, *>)[cost.stageNameSuffixKey]
      stageNameSuffix = if (value is String) "_$value" else ""
    }

    // Every begin and end stage of this event gets the same relative time.
    cost.asWhatStageBegin?.forEach {
      elements.add(
        StageElement(
          it + stageNameSuffix + BEGIN_SUFFIX,
          relativeBeginTs
        )
      )
    }
    cost.asWhatStageEnd?.forEach {
      elements.add(
        StageElement(
          it + stageNameSuffix + END_SUFFIX,
          relativeBeginTs
        )
      )
    }
  }
}
