/*
 * Represents one monitoring window of a rule. On begin it builds one data factory per usage type
 * that the rule's events declare, plus any external factories that the manager's providers supply.
 * It then routes incoming events to those factories and, on end, asks each factory to aggregate
 * and reports the result. The call order is onBegin, then any number of dispatch or
 * dispatchInWorker calls, then onEnd; factories exist only after onBegin, so events dispatched
 * earlier reach no factory. Reports go through logJson, which wraps each factory's data with
 * session metadata and hands it to the owning rule handler.
 */
package com.kwai.soc.arch.rubas.core.internal.core

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasRuleHandler
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.IUsageDataFactory
import com.kwai.soc.arch.rubas.core.internal.factory.AbnormalFactory
import com.kwai.soc.arch.rubas.core.internal.factory.BaseDataFactory
import com.kwai.soc.arch.rubas.core.internal.factory.CostFactory
import com.kwai.soc.arch.rubas.core.internal.factory.CustomFactory
import com.kwai.soc.arch.rubas.core.internal.factory.ExternalUsageDataFactoryWrapper
import com.kwai.soc.arch.rubas.core.internal.factory.FunnelFactory
import com.kwai.soc.arch.rubas.core.internal.factory.PUVFactory
import com.kwai.soc.arch.rubas.core.internal.factory.RatioFactory
import com.kwai.soc.arch.rubas.core.internal.factory.RawDataFactory
import com.kwai.soc.arch.rubas.core.internal.factory.SankeyFactory
import com.kwai.soc.arch.rubas.core.internal.factory.TimeoutFactory
import com.kwai.soc.arch.rubas.core.internal.util.Monitor
import com.kwai.soc.arch.rubas.core.internal.util.RecoveryHelper
import com.kwai.soc.arch.rubas.core.internal.util.putIfNotExist
import com.kwai.soc.arch.rubas.debug.RDBImpl
import java.util.ConcurrentModificationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 一场时间范围内生命周期的一个封装，本体为一组数据工厂集合，
 * 并完成对应的数据聚合能力
 */
class SessionImpl(
  private val parent: IRubasRuleHandler,
  override val rule: RubasRule,
  private val createdTimes: Int,
  override val zombieTag: String
) : IRubasSession {

  /**
   * session 状态
   */
  @Retention(AnnotationRetention.SOURCE)
  @Target(AnnotationTarget.FIELD)
  annotation class SessionStatus

  /**
   * Holds one of the companion STATUS_ values: onBegin sets STATUS_BEGAN, and onEnd sets
   * STATUS_END in its finally block, even when the session is dropped or aggregation fails.
   */
  var status: Int = STATUS_INITIAL

  /**
   * Built-in factories, at most one per factory class, filled by generateDataFactory and trimmed
   * in onBegin.
   */
  val factories: ArrayList<BaseDataFactory> by lazy {
    ArrayList<BaseDataFactory>()
  }

  /**
   * External factories, at most one per upload key, aggregated alongside the built-in ones in
   * onEnd.
   */
  private val externalFactories by lazy {
    ArrayList<ExternalUsageDataFactoryWrapper>()
  }

  /**
   * Wall-clock milliseconds set in onBegin and onEnd; both stay -1 until then, and logJson reports
   * their difference as the session duration.
   */
  var beganTs: Long = -1
  var endTs: Long = -1

  // 可能在Worker线程中读取
  @Volatile
  private var beganNano: Long = -1
  /**
   * Refreshed after every dispatch or dispatchInWorker call, so it tracks the last time any event
   * reached this session.
   */
  override var lastActiveTimestamp: Long = -1
  /**
   * Basic copies of the begin and end events; their names are reported only in raw mode.
   */
  private var beginBy: RubasEvent? = null
  private var endBy: RubasEvent? = null

  /**
   * Defaults to native and is replaced by the beginning event's container type when that is not
   * null.
   */
  private var container: String = "native"

  /**
   * session分发事件时候多线程同时读写导致的崩溃次数
   */
  val concurrentModifiedTimes: AtomicInteger by lazy {
    // Incremented each time tryPutLocalDimension catches a concurrent change to a payload map.
    AtomicInteger(0)
  }

  /**
   * Captured once at construction, so identityId stays the same for the whole session.
   */
  private val hashId = hashCode()

  /**
   * Created by tryPutLocalDimension; stays null until a worker-dispatched event carries a Map
   * payload.
   */
  private var localDimension: MutableMap<String, String>? = null

  override val handler: IRubasRuleHandler get() {
    return this.parent
  }

  override val identityId: Long get() {
    return hashId.toLong()
  }

  override val beganTimestamp: Long get() {
    return this.beganTs
  }

  /**
   * 一个事件允许同时聚合时长、比率指标
   */
  override fun generateDataFactory() {

    val factoryArray = HashMap<Class<*>, BaseDataFactory>(4)
    val externalFactoryMap = HashMap<String, ExternalUsageDataFactoryWrapper>()

    // A rule with no observed events yields no built-in factories except the rule-wide ones added
    // after this loop. The map is keyed by factory class, so the session holds at most one factory
    // of each built-in type, however many events request it.
    rule.observeOnEvents?.forEach { event ->

      /**
       * 生命周期时长
       */
      if (event.costUsage != null) {
        factoryArray.putIfNotExist(CostFactory::class.java) { CostFactory(this, event.costUsage?.isT ?: false) }
      }

      /**
       * 比率
       */
      if (event.ratioUsage != null) {
        factoryArray.putIfNotExist(RatioFactory::class.java) { RatioFactory(this) }
      }

      /**
       * PUV统计
       */
      if (event.puvUsage != null) {
        factoryArray.putIfNotExist(PUVFactory::class.java) { PUVFactory(this) }
      }

      /**
       * 漏斗统计
       */
      if (event.funnelUsage != null) {
        factoryArray.putIfNotExist(FunnelFactory::class.java) { FunnelFactory(this) }
      }

      /**
       * 超时统计
       */
      if (event.timeoutUsage != null) {
        factoryArray.putIfNotExist(TimeoutFactory::class.java) { TimeoutFactory(this) }
      }

      /**
       * 异常统计
       */
      if (event.abnormalUsage != null) {
        factoryArray.putIfNotExist(AbnormalFactory::class.java) { AbnormalFactory(this) }
      }

      // 自定义的Factory
      if (event.customUsage != null) {
        factoryArray.putIfNotExist(CustomFactory::class.java) { CustomFactory(this) }
      }

      // 外置Factory
      if (event.externalParams.isNotEmpty()) {
        // Every registered provider is asked for a factory from the event's external params; a
        // provider that throws or returns null is skipped.
        val providers = handler.manager.incubator.providers

        // 针对事件声明的外置参数
        for (provider in providers) {

          val externalFactory = try {
            provider.provideFactory(event.externalParams)
          } catch (e: Exception) {
            LogUtil.error(TAG) {
              "Provider[${provider.javaClass.name}] crash while gen factory"
            }
            null
          } ?: continue

          // Local and anonymous factory classes are rejected: they throw when the incubator allows
          // exceptions, and otherwise are logged and skipped.
          if (externalFactory.javaClass.isLocalClass || externalFactory.javaClass.isAnonymousClass) {
            // 【异常】用户逻辑问题
            LogUtil.error(TAG) {
              "External data factory should not be local or anonymous class, plz fix it ${externalFactory.javaClass}"
            }

            if (handler.manager.incubator.isExceptionThrowable) {
              throw IllegalArgumentException("外置DataFactory必须是静态非匿名类，请修正：${externalFactory::class.java}")
            } else {
              continue
            }
          }

          // 以用户自声明的key为准
          val expectedKey = externalFactory.uploadKey()
          // The key comes from the factory itself. A repeat of a key by the same class name is
          // ignored quietly, while a different class claiming a taken key throws or is logged;
          // either way the first registration stays.
          val existFactory = externalFactoryMap[expectedKey]
          if (existFactory != null) {
            // 如果两者的类名称不一致，则命名重复
            if (externalFactory.javaClass.name != existFactory.wrapped.javaClass.name) {
              // 【异常】用户逻辑问题
              if (handler.manager.incubator.isExceptionThrowable) {
                throw IllegalArgumentException("应用层数据工厂${externalFactory.javaClass.name}所声明的上报key($expectedKey)重复，请更名")
              }

              LogUtil.error(TAG) {
                "external data factory: ${externalFactory.javaClass.name} registry error"
              }
            }
            continue
          }

          externalFactoryMap[expectedKey] = ExternalUsageDataFactoryWrapper(this, externalFactory)
        }
      }
    }

    // 注入Sankey
    if (rule.isSankeyValid()) {
      // Sankey and raw factories depend on the rule as a whole rather than on any single event, so
      // they are added after the event loop.
      factoryArray.putIfNotExist(SankeyFactory::class.java) { SankeyFactory(this) }
    }

    if (rule.rawMode) {
      factoryArray.putIfNotExist(RawDataFactory::class.java) { RawDataFactory(this) }
    }

    // HashMap iteration does not follow insertion, so the list order, and therefore dispatch and
    // report order, follows the map's hashing.
    factoryArray.values.forEach {
      factories.add(it)
    }

    if (factories.isNotEmpty()) {
      LogUtil.debug(TAG) {
        factories.map {
          it.javaClass.simpleName
        }.joinToString(
          separator = ",",
          prefix = "This session will collect data by [",
          postfix = "]"
        )
      }
    }

    externalFactoryMap.values.forEach {
      externalFactories.add(it)
    }

    if (externalFactories.isNotEmpty()) {
      LogUtil.debug(TAG) {
        externalFactories.map {
          it.wrapped.javaClass.simpleName
        }.joinToString(
          separator = ",",
          prefix = "This session will collect data by these external data factory [",
          postfix = "]"
        )
      }
    }
  }

  /**
   * Counts only built-in factories; a session holding only external factories reports false here.
   */
  override fun hasAnyDataFactory(): Boolean {
    return factories.isNotEmpty()
  }

  override val dataFactoryCount: Int get() {
    return factories.size
  }

  /**
   * 开始监听
   */
  override fun onBegin(event: RubasEvent) {
    // Factories are built here, so onBegin must run before dispatch for any event to be collected.
    status = STATUS_BEGAN

    generateDataFactory()

    factories.trimToSize()

    beganTs = System.currentTimeMillis()
    // Kept volatile because worker threads read this send time in nanoseconds through
    // beganEventNano.
    beganNano = event.sentNano
    event.containerType?.let {
      this.container = it
    }
    beginBy = event.cloneBasic()


    // When the rule asks for recovery from an unknown end, the session is registered with
    // RecoveryHelper here and cleared again in onEnd's finally block.
    if (rule.tryRecoveryUnknownEnd) {
      // 【异常修复】
      RecoveryHelper.inject(this)
    }
  }

  /**
   * 结束监听
   */
  override fun onEnd(event: RubasEvent?, reason: Int) {
    try {
      // When reason equals 2, nothing is aggregated or reported, yet the finally block still marks
      // the session ended and clears recovery.
      if (reason == 2) {
        LogUtil.debug(TAG) { "session been dropped ${rule.name}" }
        return
      }

      endTs = System.currentTimeMillis()
      endBy = event?.cloneBasic()

      // Each built-in factory whose aggregate is non-null yields one report with its data under
      // the factory name. When any external factory also returns data, the report gets an
      // external_params object holding every such result by name.
      factories.forEach { factory ->
        JsonObject().apply {

          val data = factory.aggregate(reason) ?: return@forEach

          add(factory.name, data)
          val report = this

          JsonObject().apply {

            externalFactories.forEach externalForEach@{ externalFactory ->
              val dd = externalFactory.aggregate(reason) ?: return@externalForEach

              add(externalFactory.name, dd)
            }

            val l = this
            if (l.size() > 0) {
              report.add("external_params", this)
            }
          }.also {
            logJson(factory, this@apply)
          }
        }
      }

      // External factories are then reported on their own, one report each, skipping those whose
      // aggregate is null.
      externalFactories.forEach externalForEach@{ externalFactory ->
        val dd = externalFactory.aggregate(reason) ?: return@externalForEach

        JsonObject().apply {
          add(
            externalFactory.name,
            dd
          )
        }.also {
          logJson(externalFactory, it)
        }
      }
    } catch (e: Exception) {
      // Failures while aggregating are rethrown only when the incubator allows exceptions;
      // otherwise they are swallowed, and the session still ends.
      if (handler.manager.incubator.isExceptionThrowable) {
        throw e
      }
    } finally {
      status = STATUS_END
      // 【异常修复】
      if (rule.tryRecoveryUnknownEnd) {
        RecoveryHelper.clear(this)
      }
    }
  }

  /**
   * Milliseconds since onBegin; for example, a session begun at 1000 and read at 2500 gives 1500.
   */
  override val alreadyAlive: Long get() {
    return System.currentTimeMillis() - beganTs
  }

  override val beganEventNano: Long get() {
    return beganNano
  }

  override val localDimensions: Map<String, String>? get() {
    return localDimension
  }

  /**
   * 分发相关事件
   */
  override fun dispatch(event: RubasEvent) {
    // An event reaches a factory only when tryTakeIt returns non-null, and that value is passed
    // along with the original event.
    factories.forEach {
      val kEvent = it.tryTakeIt(event) ?: return@forEach
      it.dispatchEvent(kEvent, event)
    }

    externalFactories.forEach {
      val kEvent = it.tryTakeIt(event) ?: return@forEach
      it.dispatchEvent(kEvent, event)
    }

    lastActiveTimestamp = System.currentTimeMillis()
  }

  override fun dispatchInWorker(event: RubasEvent) {
    // payload为Map的特殊处理
    (event.payload as? Map<*, *>)?.let {
      tryPutLocalDimension(it, event)
    }

    factories.forEach {
      val kEvent = it.tryTakeIt(event) ?: return@forEach
      it.dispatchEventInWorker(kEvent, event)
    }

    externalFactories.forEach {
      val kEvent = it.tryTakeIt(event) ?: return@forEach
      it.dispatchEventInWorker(kEvent, event)
    }

    lastActiveTimestamp = System.currentTimeMillis()
  }

  fun tryPutLocalDimension(map: Map<*, *>, event: RubasEvent) {
    // Entries are filtered in two passes. The first drops null keys or values. The second drops
    // non-String keys, values other than String, Number or Boolean, and the reserved key value.
    // Survivors are stored as strings, so {page=home, count=3, value=x, tags=[a]} adds page=home
    // and count=3.
    if (localDimension == null) {
      localDimension = HashMap()
    }

    localDimension?.let { cache ->
      try {
        // Copying can throw ConcurrentModificationException when another thread writes the payload
        // map. The catch below counts and reports it, and rethrows only when the incubator allows
        // exceptions.
        val shrinkNull = LinkedHashMap<Any?, Any?>().apply {
          map.forEach kv@{ kv ->
            if (kv.key == null || kv.value == null) return@kv
            this[kv.key] = kv.value
          }
        }

        val shrinkSafe = LinkedHashMap<Any?, Any?>().apply {
          shrinkNull.forEach kv@{ kv ->
            if (kv.key !is String) {
              return@kv
            }
            if (kv.value !is String && kv.value !is Number && kv.value !is Boolean) {
              return@kv
            }
            // 保留关键字value
            if (kv.key == "value") {
              return@kv
            }

            this[kv.key] = kv.value
          }
        }

        shrinkSafe.forEach {
          val key = it.key as String
          val value = it.value!!

          // A later event overwrites an earlier value for the same key, and each update is also
          // sent to the debug channel.
          cache.put(key, value.toString())
          RDBImpl.sendSpecMessage("规则[${rule.name}]的监控窗口[$createdTimes]中临时维度更新：[KEY=${it.key}, VALUE=${it.value}]")
        }

      } catch (e: ConcurrentModificationException) {
        // 【异常】由Map多线程读写导致的并发问题
        Monitor.runtimeFatal("concurrent", "rule:${rule.name}, event:${event.name}")
        // 更新一下场次上的计数
        concurrentModifiedTimes.incrementAndGet()
        // 允许抛异常时直接崩溃提醒，否则不报错
        if (handler.manager.incubator.isExceptionThrowable) {
          throw ConcurrentModificationException("发布事件[${event.name}]时候所携带的Map类型payload产生了多线程读写冲突，请检查并修正，否则将在线上影响数据准确性")
        }
      }
    }
  }

  override fun logJson(child: IUsageDataFactory, json: JsonElement) {
    val handler = handler

    val data = JsonObject().run {
      // Session会话相关
      addProperty("session_times", createdTimes)
      // Uses whatever the timestamps hold; for example, begun at 1000 and ended at 4000 gives
      // 3000.
      addProperty("session_duration", endTs - beganTs)
      addProperty("container", container)

      // Raw mode also adds the exact timestamps and, when known, the names of the begin and end
      // events.
      if (rule.rawMode) {
        addProperty("began_ts", beganTs)
        addProperty("end_ts", endTs)
        beginBy?.let { addProperty("began_by", it.name) }
        endBy?.let { addProperty("end_by", it.name) }
      }
      add("data", json)

      this
    }
    // The finished object, with the factory data under data, goes to the rule handler together
    // with this session.
    handler.logJson(this, data)
  }

  companion object {
    /**
     * Status values are plain ints; the source-retained annotation only marks them.
     */
    @SessionStatus
    const val STATUS_INITIAL = 0

    @SessionStatus
    const val STATUS_BEGAN = 1

    @SessionStatus
    const val STATUS_END = 2

    private const val TAG = "SessionImpl"
  }
}
