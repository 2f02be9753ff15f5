/*
 * Builds HybridDataItem log entries from offline package load records and passes them to
 * YodaBatchLogManager through MessageBus. Each public method builds a list, then the private
 * reportEvents drops items whose key is not sampled, fills missing timestamps and posts the rest
 * as one YodaBatchLogMessage.
 */
package com.kwai.yoda.logger

import com.kwai.middleware.skywalker.bus.MessageBus
import com.kwai.yoda.offline.log.OfflinePackageLoadDimension
import com.kwai.yoda.offline.log.OfflinePackageLoadRecord
import com.kwai.yoda.offline.log.OfflinePackageLoadValue
import com.kwai.yoda.session.logger.HybridDataItem

/**
 * @description batch logger for default event
 */
internal class YodaBatchLogger {
  companion object {

    /**
     * A single load record becomes one item keyed "hy"; a null record is ignored.
     */
    fun reportOfflineEvent(event: OfflinePackageLoadRecord?) {
      if (event == null) {
        return
      }

      val dataList: MutableList<HybridDataItem> = mutableListOf()
      val item: HybridDataItem = HybridDataItem().apply {
        key = "hy"
        value = OfflinePackageLoadValue().apply {
          this.size = event.size
          this.updateTime = event.updateTime
          this.startUpTime = event.startupToUpdate
          this.downloadCost = event.costTime
        }
        dimension = OfflinePackageLoadDimension().apply {
          this.hyId = event.hyId
          this.version = "${event.hyVersion}"
          this.resultType = event.resultType
          this.loadType = "${event.loadType}"
          this.isPatch = event.isPatch
          this.errorMessage = event.message
          // downloadStatusInfo is copied only on successful loads.
          if (event.resultType == ResultType.SUCCESS) {
            this.downloadStatusInfo = event.downloadStatusInfo
          }
        }
        this.eventClientTimeStamp = System.currentTimeMillis()
      }
      dataList.add(item)
      reportEvents(dataList)
    }


    /**
     * All items share one timestamp and key "hy_check", so they are sampled together: a summary
     * item with result HEALTH_CHECK comes first, then one item per non-null record; a null or
     * empty list sends only the summary.
     */
    fun reportOfflineCheckEvents(offlineEvents: List<OfflinePackageLoadRecord>?) {
      val time = System.currentTimeMillis()
      val dataList: MutableList<HybridDataItem> = mutableListOf()
      val item: HybridDataItem = HybridDataItem().apply {
        key = "hy_check"
        dimension = OfflinePackageLoadDimension().apply {
          this.resultType = ResultType.HEALTH_CHECK
        }
        eventClientTimeStamp = time
      }
      dataList.add(item)
      offlineEvents?.takeIf { it.isNotEmpty() }?.filterNotNull()?.forEach {
        val item: HybridDataItem = HybridDataItem().apply {
          key = "hy_check"
          this.value = OfflinePackageLoadValue().apply {
            this.size = it.size
          }
          this.dimension = OfflinePackageLoadDimension().apply {
            this.hyId = it.hyId
            this.version = "${it.hyVersion}"
            this.resultType = it.resultType
            this.loadType = "${it.loadType}"
            this.isPatch = it.isPatch
          }
          this.eventClientTimeStamp = time
        }
        dataList.add(item)
      }
      reportEvents(dataList)
    }


    private fun reportEvents(hybridDataItem: HybridDataItem) {
      val dataList: MutableList<HybridDataItem> = mutableListOf()
      dataList.add(hybridDataItem)
      reportEvents(dataList)
    }

    private fun reportEvents(dataList: List<HybridDataItem>?) {
      if (dataList.isNullOrEmpty()) {
        return
      }
      // isSample is checked per item, so keys without a rule pass; if none pass, nothing is
      // posted.
      val filterList: List<HybridDataItem> =
        dataList.filter { YodaBatchLogManager.isSample(it.key) }
      if (filterList.isEmpty()) {
        return
      }
      // Items built in this class already carry a timestamp, so this only fills items that arrive
      // without one.
      filterList.filter { it.eventClientTimeStamp == null }.forEach {
        it.eventClientTimeStamp = System.currentTimeMillis()
      }
      MessageBus.post(YodaBatchLogMessage(filterList))
    }

    private const val TAG = "YodaBatchLogger"
  }
}
