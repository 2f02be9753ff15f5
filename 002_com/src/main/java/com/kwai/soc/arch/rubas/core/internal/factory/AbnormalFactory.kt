/*
 * Turns events whose rule entry carries abnormal-usage settings into a JSON record that is logged
 * through the session. dispatchEvent can save the emitting thread's stack, keyed by the event
 * object. dispatchEventInWorker then removes that stack, keeps only the frames below the Rubas
 * entry class, caps the size and Base64-encodes it. It can also add Base64 payload text. The
 * pending map is the only state the two calls share, so a stack is found only if dispatchEvent ran
 * first for the same event instance.
 */
package com.kwai.soc.arch.rubas.core.internal.factory

import com.google.gson.JsonObject
import com.kwai.soc.arch.rubas.base.Rubas
import com.kwai.soc.arch.rubas.base.RubasEvent
import com.kwai.soc.arch.rubas.base.util.LogUtil
import com.kwai.soc.arch.rubas.core.IRubasSession
import com.kwai.soc.arch.rubas.core.internal.core.RubasRule
import com.kwai.soc.arch.rubas.core.internal.util.Base64Util
import com.kwai.soc.arch.rubas.debug.RDBImpl
import java.util.Collections
import java.util.IdentityHashMap

class AbnormalFactory(s: IRubasSession) :
    BaseDataFactory(
        s,
        SOLUTION_NAME,
        checker = { it.abnormalUsage != null }) {
    companion object {
        private const val TAG = "AbnormalFactory"

        private const val SOLUTION_NAME = "abnormal"
    }

    // Keyed by identity rather than equals, so equal events keep separate stacks. It is
    // synchronized so the capture and worker steps can use it concurrently.
    private val pendingStackTraces: MutableMap<RubasEvent, Array<StackTraceElement>> =
        Collections.synchronizedMap(IdentityHashMap())

    override fun dispatchEvent(oe: RubasRule.ObservableEvent, event: RubasEvent) {
        val abnormalCaptorInfo = oe.abnormalUsage

        if (abnormalCaptorInfo != null && abnormalCaptorInfo.captureStacktrace) {
            // Captured at dispatch so the trace shows the code that emitted the event; the entry
            // stays until dispatchEventInWorker removes it.
            pendingStackTraces[event] = Thread.currentThread().stackTrace
            RDBImpl.sendSpecMessage("异常监控：自动抓取事件发出时堆栈信息")
        }
    }

    override fun dispatchEventInWorker(
        oe: RubasRule.ObservableEvent,
        event: RubasEvent
    ) {
        val abnormalCaptorInfo = oe.abnormalUsage
        if (abnormalCaptorInfo == null) {
            return
        }
        var texted = ""
        if (abnormalCaptorInfo.withText) {
            // A String payload is encoded whole. A Map gives only the String under textKey
            // (default "value"). Any other payload, or an empty or non-String value, gives no
            // text.
            texted = when (val payload = event.payload) {
                is String -> {
                    Base64Util.encode(payload)
                }
                is Map<*, *> -> {
                    val key = abnormalCaptorInfo.textKey ?: "value"
                    val value = payload[key]
                    if (value is String && value.isNotEmpty()) {
                        Base64Util.encode(value)
                    } else {
                        ""
                    }
                }
                else -> {
                    ""
                }
            }
        }
        var stackInfo = ""
        if (abnormalCaptorInfo.captureStacktrace) {
            val startAt = System.currentTimeMillis()
            // remove both reads and clears the entry, so with no earlier capture the result is
            // null and stackInfo stays empty.
            val stackTraceStr = convertStackTraceToStr(pendingStackTraces.remove(event))
            val encoded = stackTraceStr?.let { Base64Util.encode(it) }
            if (encoded != null) {
                stackInfo = encoded
            }

            // An empty trace fails hard only when the incubator allows throwing; otherwise the
            // record is logged without a stacktrace.
            if (stackInfo.isEmpty() && session.handler.manager.incubator.isExceptionThrowable) {
                throw NullPointerException("captureStacktrace result is Null")
            }
            LogUtil.debug(TAG) { "cost ${System.currentTimeMillis() - startAt}ms, stackTrace is \n$stackTraceStr" }
        }

        val obj = JsonObject()
        val eventObj = JsonObject()
        // value is always 1. text and stacktrace are added only when non-empty, so with neither
        // the record is just {name: {value: 1}}.
        eventObj.addProperty("value", 1)
        if (texted.isNotEmpty()) {
            eventObj.addProperty("text", texted)
        }

        if (stackInfo.isNotEmpty()) {
            eventObj.addProperty("stacktrace", stackInfo)
        }
        obj.add(name, eventObj)
        session.logJson(this, obj)
    }

    // Keeps only the frames below the Rubas entry frame
    private fun convertStackTraceToStr(original: Array<StackTraceElement>?): String? {
        // Frames are scanned from the top. The builder starts at the first frame of Rubas's class,
        // and that frame is skipped. If no such frame exists the result is null.
        if (original == null) {
            return null
        }
        val clsFullName = Rubas.javaClass.name
        var sb: StringBuilder? = null
        original.forEach {
            if (sb == null) {
                if (it.className == clsFullName) {
                    sb = StringBuilder()
                }
            } else {
                sb?.append(it.toString())
                sb?.append("\n")
            }
        }
        return sb?.sanitizeString()
    }

    // Cuts the middle out of long traces, keeping about 10240 chars at each end on line breaks
    private fun StringBuilder.sanitizeString(): String {
        // Example: for a 30000-char trace the marker says 9520 chars, because length is read
        // before the replace. The actual cut moves to line breaks.
        if (this.length > 20480) {
            this.replace(
                findLastNewLine(10240),
                findNextNewLine(10240),
                "...\n\n[TRUNCATED ${this.length - 20480} CHARS]\n\n..."
            )
        }
        return this.toString()
    }

    private fun StringBuilder.findNextNewLine(suffixLength: Int): Int {
        // Finds the first newline in the last suffixLength chars so the kept tail starts at a line
        // break; falls back to the raw cut point.
        val start = this.length - suffixLength
        for (i in start until this.length) {
            if (this[i] == '\n') return i
        }
        return this.length - suffixLength
    }

    private fun StringBuilder.findLastNewLine(prefixLength: Int): Int {
        // Returns the index after the last newline in the first prefixLength chars, so the kept
        // head ends on a whole line.
        for (i in prefixLength - 1 downTo 0) {
            if (this[i] == '\n') return i + 1
        }
        return prefixLength
    }
}
