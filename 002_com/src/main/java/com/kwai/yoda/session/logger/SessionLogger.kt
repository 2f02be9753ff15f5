/*
 * Collects telemetry for one WebView session and forwards it as messages. Load events are recorded
 * in sessionWebViewLoadModule, filtered by the sampling switch and REPORT_LOAD_EVENT_LIST, and
 * held in a waiting list until setWebViewUrlInfo sets the url package; after that they are posted
 * through sessionMessageManager. Bridge results, screen-white checks and JS data become
 * HybridBatchDataItem entries, which batchEvents adds to sessionBatchManager on the batch
 * scheduler. Batches are flushed when the count is enough or when a one-shot 10-second timer
 * fires; each batch activity restarts that timer, and endSession stops it. setWebViewUrlInfo
 * should run early, because it sets loggerSwitch, which every later sampling check reads.
 */
package com.kwai.yoda.session.logger

import android.net.Uri
import com.google.gson.JsonObject
import com.kuaishou.protobuf.log.event.custom.nano.HybridStatEvent
import com.kuaishou.protobuf.log.event.nano.ClientEvent
import com.kwai.adclient.ksevewhitescreen.model.EveWhiteScreenResponse
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.scheduler.AzerothSchedulers
import com.kwai.middleware.skywalker.ext.neverDispose
import com.kwai.yoda.Yoda
import com.kwai.yoda.bridge.BridgeInvokeContext
import com.kwai.yoda.bridge.YodaBaseWebView
import com.kwai.yoda.helper.KsWebViewHelper
import com.kwai.yoda.helper.YodaSwitchHelper
import com.kwai.yoda.session.SessionManager
import com.kwai.yoda.session.logger.batch.HybridBatchDataItem
import com.kwai.yoda.session.logger.batch.HybridBatchDataWebEventItem
import com.kwai.yoda.session.logger.batch.HybridBatchReporter
import com.kwai.yoda.session.logger.batch.SessionBatchManager
import com.kwai.yoda.session.logger.batch.SessionBatchMessage
import com.kwai.yoda.session.logger.batch.bridge.BridgeInfo
import com.kwai.yoda.session.logger.batch.bridge.TimeData
import com.kwai.yoda.session.logger.batch.screenwhite.ScreenWhiteCheckInfo
import com.kwai.yoda.session.logger.batch.screenwhite.TimeData as ScreenWhiteTimeData
import com.kwai.yoda.session.logger.sample.LoggerSampleRate
import com.kwai.yoda.session.logger.sample.SampleTool
import com.kwai.yoda.session.logger.sample.WebSampleRateItem
import com.kwai.yoda.session.logger.webviewload.SessionCookieModule
import com.kwai.yoda.session.logger.webviewload.SessionLoadReportMessage
import com.kwai.yoda.session.logger.webviewload.SessionPageInfoModule
import com.kwai.yoda.session.logger.webviewload.SessionRequestModule
import com.kwai.yoda.session.logger.webviewload.SessionWebViewLoadModule
import com.kwai.yoda.session.logger.webviewload.WebViewLoadReporter
import com.kwai.yoda.util.GsonUtil
import com.kwai.yoda.util.YodaLogUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Within this class, switchWebViewCookieReport only appears in the init log line.
 */
class SessionLogger(val sessionId: String, val switchWebViewCookieReport: Boolean = true) {

    companion object {
        private const val TAG = "SessionLogger"

        /**
         * projectId
         */
        private const val DEFAULT_PROJECT_ID = "yoda_kpn_%s"

        /**
         * summary 默认日志类型
         */
        private const val LOG_SUMMARY = "summary"

        /**
         * Yoda服务端WebView dns日志白名单
         */
        private const val YODA_WEBVIEW_LOCAL_DNS_WHITE_LIST = "yoda_webview_localdns_white_list"
    }

    /**
     * Logger 所在 webView 弱引用
     */
    var mYodaBaseWebView: WeakReference<YodaBaseWebView>? = null

    /**
     * 是否上传domain dns 信息
     */
    var dnsInfoReport = false

    /**
     * 目前是否允许 Ks WebView 默认打印 Log 日志
     */
    var ksWebViewAllowLog = false

    /**
     * logger 采样
     */
    var loggerSampleRate: LoggerSampleRate? = null
        /**
         * Assigned only through setSampleRate or updateSampleRate.
         */
        private set

    /**
     * Logger 定时器
     */
    private var mBatchDisposable: Disposable? = null

    /**
     * Set to true by endSession and never set back to false here; once it is true, resetBatchTimer
     * starts no new timer and postBatchEvent disposes any running one.
     */
    var sessionEnd = false
        private set

    /** --------------- 上报相关 - Logger中间数据 ---------------- **/

    /**
     * hybridLoadStatEvent 记录最粗粒度的statEvent，例如Webview 各种load事件，具体模块中的具体事件
     */
    val hybridLoadStatEvent: HybridStatEvent.HybridLoadStatEvent = HybridStatEvent.HybridLoadStatEvent()

    /**
     * hybridCustomBatchEvent 记录一些自定义事件，例如error事件，bridge事件、屏白事件等。
     */
    val hybridCustomBatchEvent: HybridStatEvent.HybridCustomBatchEvent = HybridStatEvent.HybridCustomBatchEvent()

    /**
     * 页面信息模块，上报在hybridLoadStatEvent中，非同一事件，分割存储
     */
    val sessionPageInfoModule = SessionPageInfoModule()

    /**
     * load事件保存在此
     */
    val sessionWebViewLoadModule = SessionWebViewLoadModule()

    /**
     * 等待上报的WebView load 事件
     */
    private val mWaitReportLoadEventList by lazy { mutableListOf<SessionLoadReportMessage>() }

    /**
     * 用于存储Summarize、WebViewCookie等需要汇总上传的事件
     */
    val summarizedMap: MutableMap<String, JsonObject> = ConcurrentHashMap()

    /**
     * 网络请求事件
     */
    val sessionRequestModule: SessionRequestModule = SessionRequestModule()


    /**
     * cookie 上报信息
     */
    val sessionCookieModule: SessionCookieModule = SessionCookieModule()


    /**
     * Buffers batch items for this session; batchEvents fills it on the batch scheduler, and its
     * isCountEnough flag triggers a "count" flush.
     */
    val sessionBatchManager = SessionBatchManager()


    /**
     * Gives each screen-white report its own taskIdentifier ("1", "2", …), so successive checks
     * are not merged under one id.
     */
    private val screenWhiteCheckCount = AtomicInteger(0)

    /**
     * Logger 上报开关：setSampleRate 时赋值
     */
    private var loggerSwitch = LoggerSwitch()

    /**
     * Both protos get the same header fields; for example, productName "abc" yields projectId
     * "yoda_kpn_abc".
     */
    init {
        hybridLoadStatEvent.containerType = 1
        hybridLoadStatEvent.containerSessionId = sessionId
        hybridLoadStatEvent.projectId = String.format(DEFAULT_PROJECT_ID, Azeroth2.paramExtractor.productName)
        hybridLoadStatEvent.sdkVersion = "3.2.14-rc3"

        hybridCustomBatchEvent.containerType = 1
        hybridCustomBatchEvent.containerSessionId = sessionId
        hybridCustomBatchEvent.projectId = String.format(DEFAULT_PROJECT_ID, Azeroth2.paramExtractor.productName)
        hybridCustomBatchEvent.sdkVersion = "3.2.14-rc3"

        YodaLogUtil.i(TAG, "-- init, $sessionId, switchWebViewCookieReport:$switchWebViewCookieReport")

    }

    /** -------------- logger 对外暴露 主要方法  --------------*/


    /**
     * 记录事件
     * @param loadEvent 事件名称
     * @param timeStamp 当前时间戳，生成默认是当前时间
     * @param extraInfo 额外信息
     */
    @JvmOverloads
    fun webViewLoadEvent(
        loadEvent: String,
        timeStamp: Long? = null,
        extraInfo: Any? = null
    ) {
        // A null timestamp means "now", and that one value is used for both the module record and
        // the report message.
        val currentTimeStamp = timeStamp ?: System.currentTimeMillis()
        logcat(
            msg = "--- webViewLoadEvent, $sessionId, $loadEvent, timeStamp:$currentTimeStamp, " +
                    "SessionPageInfoModule:${GsonUtil.toJson(sessionPageInfoModule)} , extraInfo:${GsonUtil.toJson(extraInfo)}",
            logType = LOG_SUMMARY
        )

        /** 1 打点到 webViewLoadModule 中      */
        sessionWebViewLoadModule.logWebViewLoadEvent(loadEvent, currentTimeStamp, sessionId, hybridLoadStatEvent.urlPackage?.page ?: "")


        /** 2 load_error 特殊处理, 主要是 webView 前后台情况  */
        if ("load_error" == loadEvent) {
            // Stays null when no WebView was set or it has been collected; this records visibility
            // at the moment of the error.
            sessionPageInfoModule.errorWebViewForeground = mYodaBaseWebView?.get()?.isShowing
            sessionPageInfoModule.errorAppForeground = Azeroth2.isAppInForeground
        }


        /** 3 判断是否采样     */
        if (!loggerSwitch.sampleSummarized) {
            // Step 1 has already recorded the event in the module, so a sampled-out session keeps
            // local timing but reports nothing.
            YodaLogUtil.i(
                TAG, "---- postWebViewLoadEvent, loadEvent, loadEvent:$loadEvent, sessionId:$sessionId" +
                        ", switchWebViewReport false, return"
            )
            return
        }

        /** 4 判断事件是否需要本地转化  */
        if (!WebViewLoadReporter.REPORT_LOAD_EVENT_LIST.contains(loadEvent)) {
            // Events outside the report list are kept only in sessionWebViewLoadModule.
            return
        }

        // The message carries this logger so the message manager can read the session's protos
        // when it handles it.
        val sessionEventMessage = SessionLoadReportMessage(loadEvent, currentTimeStamp, this, extraInfo)

        /** 5 判断是否已经记录url url中间变量是否null ：如果null，放入等待上报列表 @see mWaitReportLoadEventList */
        synchronized(this) {

            // A null urlPackage means setWebViewUrlInfo has not finished. The lock makes
            // check-and-add atomic with the flush there. Queued events return early, so they skip
            // the batch post and timer reset below.
            if (hybridLoadStatEvent.urlPackage == null) {
                YodaLogUtil.i(TAG, "--- webViewLoadEvent, wait event:$loadEvent")
                mWaitReportLoadEventList.add(sessionEventMessage)
                return
            }
        }


        /** 6 sessionEventMessage 存入 manager    */
        postWebViewLoadEvent(sessionEventMessage)

        /** 7 bactch事件等待上报     */
        postBatchEvent("event", loadEvent)

        /** 8 重置batch事件上报计时器     */
        resetBatchTimer()
    }

    /**
     * loadUrl is updated on every call, but the rest runs only until urlPackage is set.
     * setReferUrlPackage does not set urlPackage, so it does not end this.
     */
    fun setWebViewUrlInfo(currentUrl: String?, referUrl: String?, realLoadUrl: String?) {
        YodaLogUtil.i(TAG, "setWebViewUrlInfo, currentUrl:$currentUrl, referUrl:$referUrl")
        // realLoadUrl takes precedence, and currentUrl is used when it is null.
        sessionPageInfoModule.loadUrl = realLoadUrl ?: currentUrl
        if (hybridLoadStatEvent.urlPackage != null) {
            return
        }

        sessionPageInfoModule.coldStart = Yoda.get().isColdStart

        // 是否首次创建 WebView
        if (Yoda.get().isFirstCreateWebView) {
            sessionPageInfoModule.firstCreateWebView = true
        }

        // A parse failure gives null, which skips the host and setSampleRate, so loggerSwitch
        // keeps its previous value.
        val uri: Uri? = try {
            Uri.parse(currentUrl)
        } catch (e: Exception) {
            YodaLogUtil.i(TAG, "--- setWebViewUrlInfo, parse url fail")
            null
        }

        if (null != uri) {
            sessionPageInfoModule.pageHost = uri.host
            // Runs before urlPackage is assigned, so the sampling switch is in place before the
            // queued events are flushed below.
            setSampleRate(uri)
        }

        initInfoAfterUrl()
        // From this point on, webViewLoadEvent posts directly instead of queuing.
        hybridLoadStatEvent.urlPackage = LoggerUtil.createUrlPackage(currentUrl)
        if (!referUrl.isNullOrEmpty()) {
            hybridLoadStatEvent.referUrlPackage = LoggerUtil.createUrlPackage(referUrl)
        }

        // Each queued message is re-posted through postWebViewLoadEvent under the same lock that
        // guards adding to the list.
        synchronized(this) {
            mWaitReportLoadEventList.forEach {
                YodaLogUtil.i(TAG, "--- setWebViewUrlInfo, loadEvent.key:${it.webViewEventType}")
                postWebViewLoadEvent(it)
            }
        }

    }

    fun getUrlPackage(): ClientEvent.UrlPackage? {
        return hybridLoadStatEvent.urlPackage
    }

    fun setReferUrlPackage(urlPackage: ClientEvent.UrlPackage?) {
        hybridLoadStatEvent.referUrlPackage = urlPackage
    }

    /**
     * Derives every per-URL switch (sampling, DNS reporting, Ks log permission) from the parsed
     * URI and copies the sampling result into sessionSampleInfo.
     */
    private fun setSampleRate(uri: Uri?) {
        uri ?: return
        val loggerSamples: LoggerSampleRate? = SampleTool.getLoggerSample(uri)
        if (loggerSamples != null) {
            loggerSampleRate = loggerSamples
            // loadRate is recorded only for partial sampling; for example, a rate of 0.1 is
            // stored, while 1.0 leaves loadRate untouched.
            loggerSamples.summarySampleRateItem?.rate?.takeIf { it < 1 }?.let {
                sessionPageInfoModule.loadRate = it
            }

            // A null conversion keeps the previous loggerSwitch instead of resetting it.
            SampleTool.convertSampleRateAsSwitch(loggerSamples)?.let {
                loggerSwitch = it
            }
        }

        // Turned on when the URI partly matches an entry of the DNS whitelist config named by this
        // key.
        dnsInfoReport = YodaSwitchHelper.isPartlyMatchUrlList(uri, YODA_WEBVIEW_LOCAL_DNS_WHITE_LIST)

        // 是否允许 Ks WebView 默认打印 Log 日志
        ksWebViewAllowLog = YodaSwitchHelper.isPartlyMatchUrlList(uri,null,
            SessionManager.sessionSwitchManager.switchKsWebViewAllowLog)

        // Stores the rate and switch as they stand now; later changes through updateSampleRate are
        // not copied here.
        sessionPageInfoModule.sessionSampleInfo.let {
            it.sampleRate = loggerSampleRate
            it.sampleSwitch = loggerSwitch
        }
    }

    /**
     * 采样配置更新
     */
    fun updateSampleRate(sampleRate: LoggerSampleRate?) {
        // Only replaces the stored rate. loggerSwitch is not rebuilt, so sampling decisions stay
        // the same, while getSampleData reports the new rate values.
        loggerSampleRate = sampleRate
        YodaLogUtil.i(TAG, "--- updateSampleRate ---")
    }

    private fun initInfoAfterUrl() {
        sessionPageInfoModule.apply {
            webViewVersion = KsWebViewHelper.getKsCoreVersionName()
            ksSdkVersion = KsWebViewHelper.getKsVersionName()
        }
    }

    fun setYodaBaseWebView(webView: YodaBaseWebView) {
        // The weak reference lets the WebView be collected even while the logger is still alive.
        mYodaBaseWebView = WeakReference(webView)
    }

    /** 判断是否上报，上报统一交由 sessionMessageManager 进行  */
    private fun postWebViewLoadEvent(webViewEvent: SessionMessage) {
        // Both callers in this class pass a SessionLoadReportMessage, which the log line below
        // casts to.
        if (loggerSwitch.sampleSummarized) {
            SessionManager.sessionMessageManager.postMessage(webViewEvent)
        } else {
            return
        }
        YodaLogUtil.i(TAG, "---- postWebViewLoadEvent, loadEvent, loadEvent:${(webViewEvent as SessionLoadReportMessage).webViewEventType}, sessionId:${sessionId}")
    }

    /**
     * True once a "start_load" event has been recorded in the load module.
     */
    fun hasStartLoadBefore(): Boolean = sessionWebViewLoadModule.hasEventBefore("start_load")


    /**
     * Based on whether the load module has a created time.
     */
    fun hasCreatedBefore(): Boolean = sessionWebViewLoadModule.mCreatedTime != null

    /** 上报 bridge 调用的 batch 事件  */
    fun reportHybridBridgeBatchEvent(
        invokeContext: BridgeInvokeContext,
        resultType: Int?,
        errorMessage: String?,
        resultStr: String?
    ) {
        // Converts one finished bridge call into a "bridge" batch item with its timing, and with
        // params and response only when allowed.
        val bridgeInfo = BridgeInfo()
        bridgeInfo.api = invokeContext.command
        bridgeInfo.namespace = invokeContext.nameSpace
        bridgeInfo.webViewType = this.sessionPageInfoModule.webViewType
        // 不需要回调时 notCallback 为 true
        bridgeInfo.notCallback = invokeContext.needCallback?.not()

        // For example, resultType 0 with needCallback false is reported as 1, counted as success;
        // resultType 0 with a callback stays 0, which counts as ERROR.
        if (resultType == 0 && bridgeInfo.notCallback == true) {
            // 不需要回调时，resultType 为 0 按成功上报
            bridgeInfo.resultType = 1
        } else {
            bridgeInfo.resultType = resultType
        }
        bridgeInfo.errorMsg = errorMessage
        bridgeInfo.bridgeType = invokeContext.bridgeType

        // Params are skipped only for successful calls outside debug mode when the "bridge_params"
        // switch is not true. Failures, debug mode, or the switch being on keep them, unless the
        // command is on the blacklist.
        val skipParams = bridgeInfo.resultType == 1 && !Yoda.get().isDebugMode &&
                (loggerSwitch.nativeBatchMap["bridge_params"] != true)

        //上报params和response
        if (!skipParams && !SessionBatchManager.bridgeReportParamsBlackList.contains(invokeContext.command)) {
            //限制最大长度不超过 10000
            bridgeInfo.params = limitBridgeParams(invokeContext.params)
            // The response gets the same 10000-character limit as params.
            bridgeInfo.response = limitBridgeParams(resultStr)
        }
        val timeData = TimeData()
        timeData.receiveTime = invokeContext.invokeStartTime
        timeData.handleTime = invokeContext.handleTime
        timeData.handleEndTime = invokeContext.handleEndTime
        timeData.callbackTime = invokeContext.callbackStartTime
        timeData.callbackEndTime = invokeContext.callbackEndTime

        // Only resultType 1 is SUCCESS; null or any other value is ERROR.
        val resultStatus =
            if (bridgeInfo.resultType != null && bridgeInfo.resultType == 1) {
                "SUCCESS"
            } else {
                "ERROR"
            }

        // The event time is the latest stamp that is set, tried in order: callbackEndTime,
        // callbackTime, handleEndTime, handleTime, then receiveTime; if all are null,
        // nativeBatchEvent uses the current time.
        nativeBatchEvent(
            "bridge",
            timeData,
            bridgeInfo,
            invokeContext.callbackId,
            resultStatus,
            timeData.callbackEndTime ?: (timeData.callbackTime ?: timeData.handleEndTime)
            ?: (timeData.handleTime ?: timeData.receiveTime)
        )
    }

    /**
     * 记录屏白检测结果
     */
    fun reportScreenWhiteCheckBatchEvent( //检测返回的结果
        eveWhiteScreenResponse: EveWhiteScreenResponse? = null, available: Boolean? = true,
        errorMsg: String? = null,
        timeData: ScreenWhiteTimeData
    ) {

        // incrementAndGet starts at 1, and the atomic counter keeps ids distinct when checks
        // report from different threads.
        val identifierId = screenWhiteCheckCount.incrementAndGet()

        // checkEndTime is also passed below as the event timestamp.
        timeData.checkEndTime = System.currentTimeMillis()
        timeData.detectionTime = eveWhiteScreenResponse?.detectionTime
        timeData.requestTokenTime = eveWhiteScreenResponse?.requestTokenTime
        timeData.screenTime = eveWhiteScreenResponse?.screenTime
        timeData.startScreenTime = eveWhiteScreenResponse?.startScreenTime

        val info = ScreenWhiteCheckInfo().apply {
            this.errorMsg = errorMsg
            state = eveWhiteScreenResponse?.state
            extraMsg = eveWhiteScreenResponse?.extraMsg
            imgToken = eveWhiteScreenResponse?.imgToken
            isWhiteScreen = eveWhiteScreenResponse?.isWhiteScreen
        }
        // Only an explicit false is ERROR; a null available counts as SUCCESS.
        val resultStatus =
            if (available == false) "ERROR" else "SUCCESS"
        /**
         * 每次检测使用递增的计数作为唯一id
         */
        nativeBatchEvent(
            "screen_white_check",
            timeData,
            info,
            identifierId.toString(),
            resultStatus,
            timeData.checkEndTime
        )
    }

    private fun limitBridgeParams(param: String?): String? {
        // Strings over 10000 characters are replaced by the fixed marker "overzise"; a string of
        // exactly 10000 characters is kept.
        return if (null != param && param.length > 10000) "overzise" else param
    }

    /**
     * 生成批量上报数据格式
     * @param batchEventType 上报类型 bridge error screenwhite
     * @param valueData 上报的时间部分
     * @param dimension 各个上报类型具体的内容
     * @param identityId 部分上报需要给唯一id，否则覆盖
     * @param eventStatus 当前事件状态: Success and Error
     * @param eventTime 当前上报时间戳
     */
    private fun nativeBatchEvent(
        batchEventType: String,
        valueData: Any? = null,
        dimension: Any? = null,
        identityId: String? = null,
        eventStatus: String? = null,
        eventTime: Long? = null
    ) {
        // Wraps the native data as a "NATIVE" batch item; taskEvent is true only when an
        // identityId is present.
        val batchEvent = HybridBatchDataItem()
        batchEvent.key = batchEventType
        batchEvent.value = valueData
        batchEvent.dimension = dimension
        batchEvent.taskIdentifier = identityId
        batchEvent.taskEvent = !identityId.isNullOrEmpty()
        batchEvent.taskStatus = eventStatus
        batchEvent.eventTriggerSource = "NATIVE"
        batchEvent.eventClientTimeStamp = eventTime ?: System.currentTimeMillis()

        YodaLogUtil.i(TAG, "--- nativeBatchEvent, ${GsonUtil.toJson(batchEvent)}")
        nativeBatchEvent(batchEvent)

    }

    /**
     * A null item is ignored; a native item goes through batchEvents with sampleByNative left at
     * true.
     */
    fun nativeBatchEvent(hybridBatchDataItem: HybridBatchDataItem?) {
        YodaLogUtil.i(TAG, "--- nativeBatchEvent")
        hybridBatchDataItem?.let {
            batchEvents(hybridBatchDataItem = hybridBatchDataItem)
        }
    }

    /**
     * H5/Native均通过该方法批量上传数据
     * @param dataList 带上报数据列表 JS
     * @param hybridBatchDataItem 需要Native上报的事件
     * @param triggerType
     * @param sampleByNative 是否由 Native 做采样判断
     */
    fun batchEvents(
        dataList: List<HybridBatchDataItem>? = null,
        hybridBatchDataItem: HybridBatchDataItem? = null,
        triggerType: String = "NATIVE",
        sampleByNative: Boolean = true
    ) {
        // Adding to the buffer runs off the caller's thread on batchLoggerScheduler, and the
        // result of fromCallable is the flush reason, or null when no flush is needed.
        YodaLogUtil.i(TAG, "--- h5BatchEvent, batchEventList, size:${dataList?.size}")
        Observable
            .fromCallable {
                var triggerEventName: String? = null
                // A native item passes sampling by its own key; an item that fails sampling is
                // dropped.
                var insertHybridBatchData = if (sampleByNative) {
                    //Native事件需要做采样判断，一条就可以
                    hybridBatchDataItem.takeIf { loggerSwitch.isEventSample(it?.key) }
                } else {
                    //JS侧的事件，Native不做采样判断
                    hybridBatchDataItem
                }

                // NativeDataList
                if (insertHybridBatchData != null) {
                    sessionBatchManager.addBatchEvent(insertHybridBatchData, triggerType)
                }
                // Js
                var insertJsList = if (sampleByNative) {
                    //JS侧的事件，Native需要做采样判断
                    dataList?.takeIf { it.isNotEmpty() && loggerSwitch.isEventSample(it.firstOrNull()?.key) }
                } else {
                    //JS侧的事件，Native不做采样判断
                    dataList?.takeIf { it.isNotEmpty() }
                }
                // JsDataList
                if (insertJsList != null) {
                    sessionBatchManager.addBatchEventList(insertJsList, triggerType)
                }

                // Runs on the batch scheduler thread, so any addition restarts the 10-second
                // timer.
                resetBatchTimer()

                // When the buffer reaches its count threshold, the flush reason is "count".
                if (sessionBatchManager.isCountEnough) {
                    triggerEventName = "count"
                }
                triggerEventName
            }
            .subscribeOn(SessionManager.sessionMessageManager.batchLoggerScheduler)
            .subscribe({
                if (it.isNullOrEmpty()) return@subscribe
                // A count flush skips the message manager and reports directly through
                // HybridBatchReporter, with triggerFrom "count".
                postBatchEvent(it, null, false)
            }, {
                YodaLogUtil.i(TAG, "batchEventList, throwable:${it.message}")
            }, {}).neverDispose()
        // This logcat output runs on the caller's thread for every item, whether or not sampling
        // kept it.
        dataList?.forEach {
            if (it is HybridBatchDataWebEventItem) {
                logcat(it.level, it.tag, GsonUtil.toJson(it), it.key)
            } else {
                logcat(msg = GsonUtil.toJson(it), logType = it.key)
            }
        }
    }


    /**
     * 定时重置定时器
     */
    private fun resetBatchTimer() {
        // Disposing first keeps at most one pending timer, so repeated activity only delays the
        // flush.
        disposeBatchTimer()
        if (sessionEnd) return
        // intervalRange(0, 1, 10000, 10000) emits a single value 0 after 10 seconds and then
        // completes, so this is a one-shot delay, not a repeating tick.
        mBatchDisposable = Observable.intervalRange(0, 1, 10000, 10000, TimeUnit.MILLISECONDS)
            .subscribeOn(AzerothSchedulers.net())
            .subscribe({
                YodaLogUtil.i(TAG, "postBatchEvent, timer, count:${it}")
                // The timer flush goes through the message manager with triggerFrom "timer".
                postBatchEvent("timer")
            }, {
                YodaLogUtil.i(TAG, "batchEvent, throwable:${it.message}")
            }, {
            })
    }

    private fun disposeBatchTimer() {
        // Does nothing when no timer was created or it has already finished.
        mBatchDisposable?.takeIf { !it.isDisposed }?.apply {
            dispose()
        }
    }

    /**
     * batch上报
     * @param triggerFrom 上报触发的原因，
     * @param triggerEventName 主动触发 上报可能有对应的事件 endAction
     */
    private fun postBatchEvent(triggerFrom: String, triggerEventName: String? = null, messagePost: Boolean = true) {

        YodaLogUtil.i(TAG, "postBatchEvent, triggerFrom:$triggerFrom,  triggerEventName:$triggerEventName")
        // After the session ends, this stops the timer but still sends this one batch.
        if (sessionEnd) disposeBatchTimer()
        // The message carries this logger; messagePost chooses between queuing through the message
        // manager and reporting at once.
        SessionBatchMessage(triggerEventName, triggerFrom, this).let {
            if (messagePost) {
                SessionManager.sessionMessageManager.postMessage(it)
            } else {
                HybridBatchReporter.reportBatchMessage(it)
            }
        }
    }

    /**
     * Stops the timer and records the end action, but does not flush pending batch data itself.
     */
    fun endSession(endActionSource: String?) {
        YodaLogUtil.i(TAG, "endSession, sessionId:$sessionId， endActionSource：$endActionSource")
        sessionEnd = true
        sessionPageInfoModule.endAction = endActionSource
        disposeBatchTimer()
    }

    fun getSampleData(): WebSampleRateItem {
        // When a configured item exists, apply changes it in place. A missing webLog defaults to
        // 1.0f, and the hit flags come from the current loggerSwitch.
        return (loggerSampleRate?.webSampleRateItem ?: WebSampleRateItem()).apply {
            this.webLog = webLog ?: 1.0f
            isHit = loggerSwitch.sampleSummarized
            bridgeHit = loggerSwitch.isEventSample("bridge")
            load = loggerSampleRate?.summarySampleRateItem?.rate
            didRate = loggerSampleRate?.summarySampleRateItem?.didRate
        }
    }


    private fun logcat(
        level: String? = null, tag: String? = null,
        msg: String, logType: String
    ) {

        // A null tag appears as the text "null"; for example, tag null, session "s1" and type
        // "summary" give "null-s1-summary".
        val finalTag = "${tag}-${sessionId}-${logType}"

        // Only "e" and "w" choose error and warn; any other level, including null, logs at info.
        when (level) {
            "e" ->
                SessionLogcat.e(finalTag, msg)
            "w" ->
                SessionLogcat.w(finalTag, msg)
            else -> SessionLogcat.i(finalTag, msg)
        }
    }
}
