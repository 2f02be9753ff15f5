/*
 * Reports one load outcome per page to HybridPageManager: a failure, a cancel, or a finished draw
 * with a stage timeline. setCurrentUrl must run first, because it sets the patternUrl that every
 * report requires. After the first report, or after tracking is stopped for an unconfigured page,
 * hasReported blocks any further reporting.
 */
package com.kwai.yoda.bridge

import android.net.Uri
import com.kwai.performance.fluency.page.monitor.hybrid.HybridPageManager
import com.kwai.performance.fluency.page.monitor.hybrid.model.H5Config
import com.kwai.performance.fluency.page.monitor.hybrid.model.Stage
import com.kwai.yoda.function.tool.SendSummarizedLogFunction
import com.kwai.yoda.function.webview.GetPageLoadDataFunction
import com.kwai.yoda.util.YodaLogUtil

class PageMonitorTracker {

    var patternUrl: String? = null
    var pageUrl: String? = null
    var stageList: MutableList<Stage>? = null

    private var firstLoad = true
    private var hasReported = false
    private var hasFmp = false

    fun trackRequestFailFromH5(reason: String) {
        if (!needReportPageInfo()) return
        HybridPageManager.trackFailFromH5(patternUrl, reason)
        hasReported = true
    }

    fun trackCancelFromH5(reason: String) {
        // A cancel that arrives after any finish-draw call is dropped, even if that call returned
        // without reporting.
        if (!needReportPageInfo() || hasFmp) return
        HybridPageManager.trackCancelFromH5(patternUrl, reason)
        hasReported = true
    }

    fun trackFinishDrawFromH5(
        fmpValueInfo: SendSummarizedLogFunction.FMPValueInfo?,
        timeData: GetPageLoadDataFunction.PerfDataResultParams.TimeData?
    ) {
        hasFmp = true
        if (!needReportPageInfo()) {
            return
        }
        // Null inputs return without setting hasReported, so a later call can still report.
        if (fmpValueInfo == null) {
            YodaLogUtil.i("fmpValueInfo is null")
            return
        }
        if (timeData == null) {
            YodaLogUtil.i("timeData is null")
            return
        }
        // Network sub-stages chain end to start, from mStartLoad to mDidStartLoad. A null time
        // becomes 0, so a missing dnsStartTime makes the first sub-stage end at 0.
        val netStageList = mutableListOf<Stage>()
        netStageList.add(
            Stage(
                "待请求发起",
                timeData.mStartLoad,
                fmpValueInfo.dnsStartTime ?: 0,
                null
            )
        )
        netStageList.add(Stage("dns", fmpValueInfo.dnsStartTime ?: 0, fmpValueInfo.dnsEndTime ?: 0, null))
        netStageList.add(Stage("tcp", fmpValueInfo.dnsEndTime ?: 0, fmpValueInfo.requestStartTime ?: 0, null))
        netStageList.add(Stage("request", fmpValueInfo.requestStartTime ?: 0, fmpValueInfo.responseStartTime ?: 0, null))
        netStageList.add(Stage("response", fmpValueInfo.responseStartTime ?: 0, timeData.mDidStartLoad, null))

        // Top-level stages chain from mPageStart to fmpTime, and the network list is nested under
        // the stage that runs from mStartLoad to mDidStartLoad.
        stageList = mutableListOf()
        stageList?.add(Stage("外部容器初始化", timeData.mPageStart, timeData.mPreCreate, null))
        stageList?.add(Stage("webview实例化", timeData.mPreCreate, timeData.mCreated, null))
        stageList?.add(Stage("初始化webview", timeData.mCreated, timeData.mStartLoad, null))
        stageList?.add(
            Stage(
                "html请求",
                timeData.mStartLoad,
                timeData.mDidStartLoad,
                netStageList
            )
        )
        stageList?.add(
            Stage(
                "页面渲染", timeData.mDidStartLoad,
                fmpValueInfo.fmpTime ?: 0,
                null
            )
        )
        HybridPageManager.trackFinishDrawFromH5(patternUrl)
        hasReported = true
    }

    /**
     * 只在首次加载、已有patternUrl且尚未上报时上报页面信息
     */
    private fun needReportPageInfo(): Boolean = firstLoad && !patternUrl.isNullOrEmpty() && !hasReported

    fun setCurrentUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        // Only the first usable URL sets the pattern; later calls return early.
        if (!firstLoad || hasReported || ((patternUrl?.length ?: 0) > 0)) return
        val uri: Uri? = try {
            Uri.parse(url)
        } catch (exception: Exception) {
            null
        }
        val pattern = uri?.let { it.host + it.path } ?: return
        // Without a matching config, tracking stops and hasReported blocks all reports, but the
        // URLs are still stored.
        if (checkConfig(pattern) != true) {
            HybridPageManager.stopTrack(pattern)
            hasReported = true
        }
        pageUrl = url
        patternUrl = pattern
    }

    private fun checkConfig(url: String): Boolean? {
        // True only for a config entry whose non-empty url equals the pattern; null if there is no
        // config or no match.
        return HybridPageManager.getH5Config()?.firstOrNull { url == it.url }?.url?.run { isNotEmpty() }
    }
}
