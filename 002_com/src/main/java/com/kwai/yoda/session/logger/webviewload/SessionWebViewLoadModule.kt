/*
 * Records when each WebView load lifecycle event of one session happens and derives durations
 * between them. logWebViewLoadEvent first runs traceWrongEvent, which only logs. It then stores
 * the event's absolute time under "<event>_time" in mTimeStampRecordMap. For selected events it
 * also stores a delta to the user_click or created time under "webview_<event>" in
 * mInterTimeRecordMap. A delta is written only if its reference event was logged earlier, so call
 * order matters; getTimeStamp and hasEventBefore read the absolute map back.
 */
package com.kwai.yoda.session.logger.webviewload

import com.kwai.yoda.session.SessionManager
import com.kwai.yoda.util.YodaLogUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Trace WebView start load, create, load failure, load success, etc.
 */
class SessionWebViewLoadModule {

    /**
     * 初次创建 webView 的时间
     */
    var mCreatedTime: Long? = null
        /**
         * Set only when CREATED is logged, and used as the base for every AFTER_CREATED_LIST
         * delta.
         */
        private set

    /**
     * 记录 user_click 事件发生的时间点
     */
    private var mUserClickTime: Long? = null

    /**
     * 记录事件（以 _time 结尾）发生的时间点
     * 如：user_click_time 发生的时间点
     */
    val mTimeStampRecordMap: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * 记录相对前置事件的时间差
     * 如：start_load 事件，将 start_load 与 created 时间的差距记录。
     */
    val mInterTimeRecordMap: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * Gets only events from ORDER_EVENT_LIST, each at most once; its last element is the reference
     * for the next order check.
     */
    private val alreadyLoadEventList = ArrayList<String>()

    fun getTimeStamp(loadEvent: String): Long {
        // Returns -1 for an event never logged; for example getTimeStamp("created") reads the key
        // "created_time".
        return mTimeStampRecordMap["${loadEvent}${TIME_STAMP}"] ?: -1L
    }

    fun logWebViewLoadEvent(
        loadEvent: String, eventTimeStamp: Long, sessionId: String, url: String
    ) {
        // 打印错误事件
        traceWrongEvent(loadEvent, sessionId, url)

        // 记录需要额外追踪的事件，用于分析
        if (SessionManager.sessionSwitchManager.traceWebViewLoadEventList.contains(loadEvent)) {
            // Events named in the switch-provided list only get an extra info log and are
            // otherwise handled like any other.
            YodaLogUtil.i(TAG, "--- special trace event:$loadEvent, $sessionId")
        }

        // 记录事件发生的时间点
        mTimeStampRecordMap["${loadEvent}${TIME_STAMP}"] = eventTimeStamp

        // 记录 user_click 前置时间戳
        if (loadEvent == WebViewLoadEvent.USER_CLICK) {
            mUserClickTime = eventTimeStamp
        }

        // webview 创建调用的时间戳
        if (loadEvent == WebViewLoadEvent.CREATED) {
            mCreatedTime = eventTimeStamp
        }

        // 前置时间戳为 user_click
        if (BEFORE_CREATED_LIST.contains(loadEvent)) {
            // CREATED is in this list, so created is measured from user_click. For example,
            // user_click at 1000 and created at 1400 give webview_created = 400. Without an
            // earlier user_click no entry is written.
            mUserClickTime?.let {
                mInterTimeRecordMap["webview_${loadEvent}"] = eventTimeStamp - it
            }
        }

        // 前置时间戳为 created，后置事件在 webview 创建后发生
        if (AFTER_CREATED_LIST.contains(loadEvent)) {
            // For example, created at 2000 and start_load at 2300 give webview_start_load = 300.
            // Events logged before created get no delta, and a repeated event overwrites its
            // earlier delta.
            mCreatedTime?.let {
                mInterTimeRecordMap["webview_${loadEvent}"] = eventTimeStamp - it
            }
        }
    }

    /**
     * 按 Url 打印是否生命周期错乱
     * @param sessionId 用于区分在同一 Url 打开多个webView下的顺序错乱
     */
    private fun traceWrongEvent(loadEvent: String, sessionId: String, url: String) {
        // Runs before the event is stored, so an empty timestamp map means this is the first event
        // logged on this module.
        val eventIndex = ORDER_EVENT_LIST.indexOf(loadEvent)
        // A wrong first event is only logged. It is not added to the order list, so the next
        // ordered event becomes the baseline.
        if (mTimeStampRecordMap.isEmpty() && !FIRST_EVENT_LIST.contains(loadEvent)) {
            YodaLogUtil.i(
                TAG, "--- traceWrongEvent, first event wrong, " +
                        "event:$loadEvent, url:$url, sessionId:$sessionId"
            )
            return
        }
        // Events outside ORDER_EVENT_LIST skip order tracking entirely.
        if (eventIndex < 0) {
            return
        }
        // A repeat is logged and not appended again, so the reference event stays unchanged.
        if (alreadyLoadEventList.contains(loadEvent)) {
            YodaLogUtil.i(
                TAG, "--- traceWrongEvent, double entry event, " +
                        "event:$loadEvent, url:$url, sessionId:$sessionId"
            )
            return
        }
        // The first ordered event is taken as the baseline whatever its position in
        // ORDER_EVENT_LIST.
        if (alreadyLoadEventList.isEmpty()) {
            alreadyLoadEventList.add(loadEvent)
            return
        }
        // Only the direct successor passes the check. After page_start (index 1) only created
        // (index 2) is accepted, and start_load (index 3) logs an order error.
        val preferEventIndex = ORDER_EVENT_LIST.indexOf(alreadyLoadEventList.last())
        // 事件乱序, 打印并记录
        if (eventIndex != preferEventIndex + 1) {
            YodaLogUtil.i(
                TAG, "--- traceWrongEvent, order wrong, event:$loadEvent, " +
                        "prefer event:${alreadyLoadEventList.last()}, url:$url, sessionId:$sessionId"
            )
        }
        // Appended even when out of order, so the following check compares against this event.
        alreadyLoadEventList.add(loadEvent)
    }

    fun hasEventBefore(loadEvent: String): Boolean {
        return mTimeStampRecordMap.keys.contains("${loadEvent}${TIME_STAMP}")
    }

    companion object {
        const val TAG = "SessionWebViewLoadModule"
        const val TIME_STAMP = "_time"
        /**
         * These events are measured from user_click; PAGE_SHOW is here but is not part of the
         * order check.
         */
        private val BEFORE_CREATED_LIST =
            mutableListOf(
                WebViewLoadEvent.PAGE_START,
                WebViewLoadEvent.PAGE_SHOW,
                WebViewLoadEvent.PRE_CREATE,
                WebViewLoadEvent.CREATED
            )
        private val AFTER_CREATED_LIST = mutableListOf(
            WebViewLoadEvent.BRIDGE_READY,
            WebViewLoadEvent.START_LOAD,
            WebViewLoadEvent.DID_END_LOAD,
            WebViewLoadEvent.LOAD_ERROR,
            WebViewLoadEvent.FIRST_PAINT,
            WebViewLoadEvent.FIRST_CONTENT_PAINT,
            WebViewLoadEvent.FIRST_NON_EMPTY_PAINT
        )
        /**
         * Events allowed to be the first one logged; any other event logged first is reported as a
         * wrong first event.
         */
        private val FIRST_EVENT_LIST = mutableListOf(
            WebViewLoadEvent.USER_CLICK,
            WebViewLoadEvent.PAGE_START,
            WebViewLoadEvent.PRE_CREATE,
            WebViewLoadEvent.CREATED
        )

        private val ORDER_EVENT_LIST = mutableListOf(
            WebViewLoadEvent.USER_CLICK,
            WebViewLoadEvent.PAGE_START,
            WebViewLoadEvent.CREATED,
            WebViewLoadEvent.START_LOAD,
            WebViewLoadEvent.DID_START_LOAD,
            WebViewLoadEvent.DID_END_LOAD,
        )
    }
}
