/*
 * Writes Yoda log lines through an Azeroth2 individual debugger and, while the dev tool is
 * running, also mirrors each line to it as a sendNativeLog event. Each untagged v/d/i/w/e call
 * delegates to its tagged overload with DEFAULT_TAG. The tagged overload logs through the debugger
 * first, then calls sendYodaLogEvent. The debugger is created when the object initialises and can
 * be replaced later through ensureDebuggerInitAfterAzeroth.
 */
package com.kwai.yoda.kernel.debug

import android.util.Log
import com.kwai.middleware.azeroth.Azeroth2
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat
import com.kwai.middleware.skywalker.utils.SystemUtils
import com.kwai.yoda.kernel.dev.DevToolClientEvent
import com.kwai.yoda.kernel.dev.DevToolClientEvent.EventParam
import com.kwai.yoda.kernel.dev.TargetInfo
import com.kwai.yoda.kernel.dev.YodaDevTool

/**
 * 用于收集并打印 Yoda 中出现的 Logcat 日志
 */
object YodaLogcat {

  private const val DEFAULT_TAG = "YodaLog"

  private const val LEVEL_VISIBLE = "visible"
  private const val LEVEL_DEBUG = "debug"
  private const val LEVEL_INFO = "info"
  private const val LEVEL_WARNING = "warning"
  private const val LEVEL_ERROR = "error"

  /**
   * Created with Log.ASSERT as its level; a var because ensureDebuggerInitAfterAzeroth reassigns
   * it.
   */
  private var debugger: IKwaiLogcat =
      Azeroth2.createIndividualDebugger("Yoda", Log.ASSERT)

  fun v(msg: String?) {
    v(DEFAULT_TAG, msg)
  }

  fun d(msg: String?) {
    d(DEFAULT_TAG, msg)
  }

  fun i(msg: String?) {
    i(DEFAULT_TAG, msg)
  }

  fun w(msg: String?) {
    w(DEFAULT_TAG, msg)
  }

  fun e(msg: String?) {
    e(DEFAULT_TAG, msg)
  }

  fun e(e: Throwable?) {
    e(DEFAULT_TAG, e)
  }

  fun v(tag: String, msg: String?) {
    debugger.v(tag, msg)
    sendYodaLogEvent(tag, LEVEL_VISIBLE, msg)
  }

  fun d(tag: String, msg: String?) {
    debugger.d(tag, msg)
    sendYodaLogEvent(tag, LEVEL_DEBUG, msg)
  }

  fun i(tag: String, msg: String?) {
    debugger.i(tag, msg)
    sendYodaLogEvent(tag, LEVEL_INFO, msg)
  }

  fun w(tag: String, msg: String?) {
    debugger.w(tag, msg)
    sendYodaLogEvent(tag, LEVEL_WARNING, msg)
  }

  fun e(tag: String, msg: String?) {
    debugger.e(tag, msg)
    sendYodaLogEvent(tag, LEVEL_ERROR, msg)
  }

  fun e(tag: String, e: Throwable?) {
    debugger.e(tag, e)
    sendYodaLogEvent(tag, LEVEL_ERROR, null, e)
  }

  /**
   * Replaces the debugger built at object creation with a new one from
   * Azeroth2.createIndividualDebugger, with the same name and level.
   */
  fun ensureDebuggerInitAfterAzeroth() {
    debugger = Azeroth2.createIndividualDebugger("Yoda", Log.ASSERT)
  }

  private fun getFileName(): String {
    // Reads a fixed frame depth from the current stack, so the reported caller depends on how many
    // frames lie between this method and the logging call; changing the call chain changes which
    // frame is reported.
    val caller: StackTraceElement = Thread.currentThread().stackTrace[7]
    return caller.className + " - " + caller.fileName + ":" + caller.lineNumber
  }

  private fun getThreadName(): String {
    val threadName = Thread.currentThread().name
    // capitalize upper-cases only the first character, so a thread named main gives Thread:Main.
    return "Thread:${threadName.capitalize()}"
  }

  private fun sendYodaLogEvent(
    tag: String?,
    level: String?,
    message: String?,
    e: Throwable? = null
  ) {
    // Returns early when no dev tool is registered or running, so only the debugger call above has
    // any effect.
    if (!YodaDevTool.isDevToolRunning()) {
      return
    }
    val callerFileName = getFileName()
    val processName = SystemUtils.getProcessName(Azeroth2.appContext)
    val threadName = getThreadName()
    // For the message-only overloads e is null, and Log.getStackTraceString returns an empty
    // string for null.
    val stackTrace = Log.getStackTraceString(e)
    val logInfo = YodaLogInfo(
        tag = tag,
        level = level,
        thread = threadName,
        caller = callerFileName,
        process = processName,
        message = message,
        stacktrace = stackTrace
    )
    val paramInfo = EventParam().apply {
      eventName = "sendNativeLog"
      eventInfo = logInfo
    }
    // Addresses the event to the yodaDevtool group only, with no WebView or target id.
    val targetInfo = TargetInfo().apply { group = listOf(TargetInfo.GroupType.DEV_TOOL) }
    val event = DevToolClientEvent().apply {
      target = targetInfo
      param = paramInfo
    }
    YodaDevTool.sendLogEvent(event)
  }
}
