/*
 * Receives command, click and notification payloads as JSON strings over the
 * IMultiProcessProcessorInterface binder, parses each into CommandData or PushData, and runs it
 * through the matching CommandChain, ClickChain or NotificationChain. Each entry point logs the
 * call and then hands the work to runOnUiThread. Inside that block the channel is resolved from
 * its ordinal, the interceptor list for this process kind is fetched, the caller's deliverMap is
 * copied into the chain's deliverParam, and proceed() starts the chain. Any failure inside that
 * block is reported through PushLogger as a parse failure and logged rather than thrown back to
 * the binder caller.
 */
package com.kwai.android.register.processor.impl

import com.kwai.android.common.bean.Channel
import com.kwai.android.common.bean.CommandData
import com.kwai.android.common.bean.PushData
import com.kwai.android.common.ext.getProcessName
import com.kwai.android.common.ext.isMainProcess
import com.kwai.android.common.ext.parseNotificationFleshData
import com.kwai.android.common.ext.parseShellData
import com.kwai.android.common.ext.runOnUiThread
import com.kwai.android.common.utils.ContextProvider
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.pushlog.PushLogger
import com.kwai.android.register.IMultiProcessProcessorInterface
import com.kwai.android.register.ISuicideCallback
import com.kwai.android.register.Processor
import com.kwai.android.register.core.click.ClickChain
import com.kwai.android.register.core.command.CommandChain
import com.kwai.android.register.core.notification.NotificationChain

abstract class BaseProcessProcessorImpl : IMultiProcessProcessorInterface.Stub() {
    /**
     * Evaluated once, when the instance is built: 1 in the main process and 2 in any other. The
     * value is passed to each Processor interceptor-list lookup below.
     */
    private val processFlag = if (ContextProvider.getContext().isMainProcess()) {
        1
    } else {
        2
    }

    /**
     * Does nothing here; SuicideProcessProcessorImpl overrides it.
     */
    override fun registerSuicideCallback(callbck: ISuicideCallback?) {

    }

    override fun commandProcess(data: String?, channelIndex: Int, deliverMap: MutableMap<String,String>) {
        val context = ContextProvider.getContext()
        // channelIndex is used as an ordinal into Channel.values(). This log line sits outside the
        // try, so an index outside 0 until values().size throws here to the caller instead of
        // reaching the catch below.
        PushLogcat.i(
            "KwaiPushSDK", "ProcessProcessorImpl commandProcess call!" +
                    " current process:${context.getProcessName()}" +
                    " channel:${Channel.values()[channelIndex]} json: $data"
        )
        runOnUiThread {
            try {
                val channel = Channel.values()[channelIndex]
                val interceptorList = Processor.getCommandInterceptorList(processFlag)
                val context = ContextProvider.getContext()
                // A null result, or one of another type, fails the cast and lands in the catch,
                // which records it as a parse failure.
                val commandData = data.parseShellData() as CommandData
                CommandChain(context, commandData, channel, interceptorList)
                    .apply {
                        // Copied before proceed() so the caller's parameters are already in the
                        // chain when it starts running.
                        deliverParam.putAll(deliverMap)
                    }
                    .proceed()
            } catch (t: Throwable) {
                PushLogger.getActionEvent().onParseDataMsgFailed(data, t, Channel.values()[channelIndex])
                PushLogcat.e(
                    "KwaiPushSDK",
                    "deserialize protocol error! channel:${Channel.values()[channelIndex]} json: $data",
                    t
                )
            }
        }
    }

    override fun clickProcess(
        data: String,
        isPassThrough: Boolean,
        channelIndex: Int,
        deliverMap: MutableMap<String,String>
    ) {
        val context = ContextProvider.getContext()

        PushLogcat.i(
            "KwaiPushSDK", "ProcessProcessorImpl clickProcess call!" +
                    " current process:${context.getProcessName()}" +
                    " channel:${Channel.values()[channelIndex]} json: $data"
        )

        runOnUiThread {
            try {
                val channel = Channel.values()[channelIndex]
                val interceptorList =
                    Processor.getClickInterceptorList(processFlag)
                val context = ContextProvider.getContext()
                // Click payloads go through parseNotificationFleshData, while command and
                // notification payloads use parseShellData.
                val pushData = data.parseNotificationFleshData() as PushData
                ClickChain(context, pushData, channel, isPassThrough, interceptorList)
                    .apply {
                        deliverParam.putAll(deliverMap)
                    }
                    .proceed()
            } catch (t: Throwable) {
                PushLogcat.e(
                    "KwaiPushSDK",
                    "click call error! channel:${Channel.values()[channelIndex]} json: $data",
                    t
                )
                PushLogger.getActionEvent().onParseDataMsgFailed(data, t, Channel.values()[channelIndex])
            }
        }
    }

    override fun notificationProcess(data: String, channelIndex: Int, deliverMap: MutableMap<String,String>) {

        val context = ContextProvider.getContext()

        PushLogcat.i(
            "KwaiPushSDK", "ProcessProcessorImpl notificationProcess call!" +
                    " current process:${context.getProcessName()}" +
                    " channel:${Channel.values()[channelIndex]} json: $data"
        )
        runOnUiThread {
            try {
                val channel = Channel.values()[channelIndex]
                val interceptorList = Processor.getNotificationInterceptorList(processFlag)
                val context = ContextProvider.getContext()
                val pushData = data.parseShellData() as PushData
                // null is passed as the fourth chain argument, the position where ClickChain
                // receives isPassThrough.
                NotificationChain(context, pushData, channel, null, interceptorList)
                    .apply {
                        deliverParam.putAll(deliverMap)
                    }
                    .proceed()
            } catch (t: Throwable) {
                // Anything thrown during proceed() is caught here as well, so errors raised inside
                // the chain are reported as parse failures alongside real parse errors, as in the
                // other two handlers.
                PushLogger.getActionEvent().onParseDataMsgFailed(data, t, Channel.values()[channelIndex])
                PushLogcat.e(
                    "KwaiPushSDK",
                    "deserialize protocol error! channel:${Channel.values()[channelIndex]} json: $data",
                    t
                )
            }
        }
    }
}
