/*
 * Turns a WebView load event into a hybrid load stat event and sends it through Reporter. The
 * public entry point checks the message, its event type and its session. reportLoadEvent then
 * filters the type against an allow-list, builds one data item from the session's timing maps and
 * fills the session's page-info module through prepareSessionPageInfo. It passes the
 * JSON-serialized list to reportWebViewLoadHybridPbEvent. The page-info module and the
 * HybridLoadStatEvent belong to the SessionLogger and are written in place, so each report
 * overwrites fields set by an earlier report for the same session.
 */
package com.kwai.yoda.session.logger.webviewload

import android.util.Log
import com.kuaishou.protobuf.log.event.custom.nano.HybridStatEvent
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.skywalker.utils.SystemUtils
import com.kwai.yoda.session.logger.HybridDataItem
import com.kwai.yoda.session.logger.Reporter
import com.kwai.yoda.session.logger.SessionLogger
import com.kwai.yoda.util.GsonUtil
import com.kwai.yoda.util.YodaLogUtil
import java.util.Locale

class WebViewLoadReporter : Reporter() {

  companion object {
    private const val TAG = "WebViewLoadReporter"
    /**
     * Allow-list of event types that reportLoadEvent sends. Matching is exact and case-sensitive,
     * so "PAGE_START" is dropped while "page_start" is sent; since the list is mutable, its
     * contents can change at runtime.
     */
    val REPORT_LOAD_EVENT_LIST =
      mutableListOf(
        "user_click",
        "page_start",
        "created",
        "start_load",
        "did_start_load",
        "did_end_load",
        "load_error",
        "unload",
        "destroy",
        "user_cancel",
        "h5_trigger"
      )

    @JvmStatic
    fun reportWebViewLoadEvent(sessionLoadReportMessage: SessionLoadReportMessage?) {
      // A null message, a null or empty event type, or a missing session each end the call with
      // only a log line.
      if (sessionLoadReportMessage == null) {
        YodaLogUtil.i(TAG, "--- reportWebViewLoadEvent, message is null, so return")
        return
      }

      val webViewEventType = sessionLoadReportMessage.webViewEventType

      if (webViewEventType.isNullOrEmpty()) {
        YodaLogUtil.i(TAG, "--- reportWebViewLoadEvent, event is null, so return")
        return
      }

      if (sessionLoadReportMessage.sessionLogger == null) {
        YodaLogUtil.i(
          TAG,
          "--- reportWebViewLoadEvent, session not exist" +
            "webViewEventType:${sessionLoadReportMessage.webViewEventType}"
        )
        return
      }

      YodaLogUtil.i(
        TAG,
        "--- reportWebViewLoadEvent start, webViewEventType:${sessionLoadReportMessage.webViewEventType}" +
          ", sessionId:${sessionLoadReportMessage.sessionLogger.sessionId}"
      )

      // An Exception thrown while building or sending the event is logged here and not rethrown,
      // so a failed report does not reach the caller.
      try {
        reportLoadEvent(
          webViewEventType!!,
          sessionLoadReportMessage.eventTimeStamp,
          sessionLoadReportMessage.sessionLogger!!,
          sessionLoadReportMessage.extraInfo
        )
      } catch (e: Exception) {
        YodaLogUtil.i(
          TAG,
          "--- reportWebViewLoadEvent, exception:$e,  ${Log.getStackTraceString(e)}"
        )
      }
    }

    private fun reportLoadEvent(
      webViewEventType: String,
      eventTimeStamp: Long,
      sessionLogger: SessionLogger,
      extraInfo: Any?
    ) {
      // check list
      if (!REPORT_LOAD_EVENT_LIST.contains(webViewEventType)) {
        YodaLogUtil.i(
          TAG,
          "--- reportWebViewLoadEvent, not in reportEventList, " +
            " webViewEventType:$webViewEventType, sessionId:${sessionLogger.sessionId}"
        )
        return
      }

      // Holds the load data item first and then the optional extraInfo; Gson serializes the whole
      // list as one JSON array.
      val dataList = mutableListOf<Any>()

      // 1. prepare dataItem
      val dataItem = HybridDataItem().apply {
        key = "webview_load"
        eventClientTimeStamp = eventTimeStamp
        // Both timing maps are merged into one; when a key is in both, the inter-time value wins
        // because it is put last.
        value = mutableMapOf<String, Long?>().apply {
          putAll(sessionLogger.sessionWebViewLoadModule.mTimeStampRecordMap)
          putAll(sessionLogger.sessionWebViewLoadModule.mInterTimeRecordMap)
        }
      }

      // 2. prepare sessionPageInfo
      try {
        // If page-info preparation throws, the error text goes into reportErrorMsg and the report
        // is still sent, carrying whatever fields were filled before the throw.
        prepareSessionPageInfo(sessionLogger)
      } catch (e: Exception) {
        YodaLogUtil.i(
          TAG,
          "---- reportWebViewLoadEvent, exception:$e, ${Log.getStackTraceString(e)}"
        )
        sessionLogger.sessionPageInfoModule.reportErrorMsg = e.toString()
      }
      // Upper-cased with Locale.US so the result does not depend on the device locale, e.g.
      // "did_end_load" becomes "DID_END_LOAD".
      sessionLogger.sessionPageInfoModule.mLoadEventName = webViewEventType.toUpperCase(Locale.US)
      dataItem.dimension = sessionLogger.sessionPageInfoModule
      dataList.add(dataItem)

      // add extra object
      if (extraInfo != null) {
        dataList.add(extraInfo)
      }

      // Only "h5_trigger" counts as coming from the page; every other allowed type is tagged
      // NATIVE.
      val eventSource = if (webViewEventType == "h5_trigger") "H5" else "NATIVE"
      reportWebViewLoadHybridPbEvent(
        eventSource,
        sessionLogger.hybridLoadStatEvent,
        dataList
      )

      YodaLogUtil.i(
        TAG,
        "--- reportWebViewLoadEvent success, webViewEventType:$webViewEventType" +
          ", sessionId:${sessionLogger.sessionId}"
      )
    }

    /**
     * Fills sessionPageInfoModule in place with request, cookie, process, DNS, performance,
     * blank-check and cache details. The steps run in order, and an exception skips all later
     * steps.
     */
    private fun prepareSessionPageInfo(sessionLogger: SessionLogger) {
      val sessionPageInfoModule = sessionLogger.sessionPageInfoModule

      // 1. request match record
      sessionLogger.sessionRequestModule.getMatchRecord(sessionPageInfoModule)

      // 2. cookie info
      if (sessionLogger.switchWebViewCookieReport) {
        sessionLogger.sessionCookieModule.getCookieInfo(
          sessionPageInfoModule,
          sessionPageInfoModule.loadUrl
        )
      }

      // 3. process name
      if (!SystemUtils.isInMainProcess(Azeroth2.appContext)) {
        // The process name is recorded only when the code runs outside the main process.
        sessionPageInfoModule.processErrorTrace =
          "processName:" + SystemUtils.getProcessName(Azeroth2.appContext)
      }

      // 4. app foreground
      sessionPageInfoModule.appForeground = Azeroth2.isAppInForeground
      // 5. dns
      if (sessionLogger.dnsInfoReport) {
        // The current hostInfo is passed in and replaced with the DNS-enriched value from the
        // request module.
        sessionPageInfoModule.hostInfo =
          sessionLogger.sessionRequestModule.getRequestHostInfoWithDNS(sessionPageInfoModule.hostInfo)
      }

      // 6. http requests
      sessionPageInfoModule.httpRequestList = sessionLogger.sessionRequestModule.mHttpRequestList

      // 7. DOM load performance
      val performanceString = sessionLogger.mYodaBaseWebView?.get()?.yodaKsWebView?.webPerformanceJsonString
      sessionPageInfoModule.domPerformance = performanceString

      // 8. blank detect
      sessionPageInfoModule.blankCheckResult(
        sessionLogger.sessionWebViewLoadModule.mTimeStampRecordMap,
        sessionLogger.mYodaBaseWebView?.get()?.blankCheckResult
      )

      // 9. xcache info
      val xCacheInfo = sessionPageInfoModule.xcacheInfo
      xCacheInfo.prepareBlinkInfo(sessionLogger)
      xCacheInfo.prepareCodeCacheInfo(sessionLogger)
      xCacheInfo.preparePreConnectInfo(sessionLogger)

      // 10. main frame is blink when the page url is among the injected resources
      if (sessionPageInfoModule.mainFrame != "blink") {
        // Runs only when mainFrame is not yet "blink". It becomes "blink" when any non-empty
        // injected URL equals the event's page URL, and stays unchanged when the URL list is null.
        sessionPageInfoModule.xcacheInfo.injectedResourceUrls?.filter {
          !it.isNullOrEmpty() && it == sessionLogger.hybridLoadStatEvent.urlPackage?.page
        }?.apply {
          if (isNotEmpty()) sessionPageInfoModule.mainFrame = "blink"
        }
      }

      // 11. count h5Error
      sessionPageInfoModule.h5ErrorInfoCount = sessionPageInfoModule.h5ErrorInfoList?.size
    }

    private fun reportWebViewLoadHybridPbEvent(
      triggerSource: String,
      hybridLoadEvent: HybridStatEvent.HybridLoadStatEvent,
      dataList: MutableList<Any>
    ) {
      // This writes to the session's shared event object, so the source and data of this report
      // replace those of any earlier one.
      hybridLoadEvent.eventTriggerSource = triggerSource

      hybridLoadEvent.data = GsonUtil.toJson(dataList)

      // A null clientExtraAttr is sent as an empty string; a value that is already set is kept.
      if (hybridLoadEvent.clientExtraAttr == null) {
        hybridLoadEvent.clientExtraAttr = ""
      }

      Reporter.reportHybridEvent(hybridLoadEvent, "YodaSDK", "hybrid_load_stat_event")
    }
  }
}
