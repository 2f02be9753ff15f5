/*
 * Routes incoming push payloads to one of three handling chains: a notification click, an SDK
 * command, or a notification to show. Each entry point logs the call with the current process
 * name, then hands the work to runOnUiThread. Inside that block it parses the JSON string, casts
 * the result to the expected data type, takes the interceptor list from Processor, builds the
 * chain, copies the extra params into its deliverParam and calls proceed. Any Throwable from the
 * parse, the cast or the chain is caught inside that block and logged and reported, so none
 * propagates out of it.
 */
package com.kwai.android.register.processor.manager

import com.kwai.android.common.bean.Channel
import com.kwai.android.common.bean.CommandData
import com.kwai.android.common.bean.PushData
import com.kwai.android.common.ext.parseNotificationFleshData
import com.kwai.android.common.ext.parseShellData
import com.kwai.android.common.ext.processName
import com.kwai.android.common.ext.runOnUiThread
import com.kwai.android.common.utils.ContextProvider
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.pushlog.PushLogger
import com.kwai.android.register.Processor
import com.kwai.android.register.core.click.ClickChain
import com.kwai.android.register.core.command.CommandChain
import com.kwai.android.register.core.notification.NotificationChain

object CurrentProcessorManager {

    /**
     * 消息点击
     */
    @JvmStatic
    fun clickNotification(pushData: String, channel: Channel, isPassThrough: Boolean, vararg params: Pair<String, String>) {
        PushLogcat.i("KwaiPushSDK", "CurrentProcessorManager clickProcess call! current process:${ContextProvider.getContext().processName} " +
                "channel:$channel json: $pushData")
        runOnUiThread {
            // The cast to PushData throws ClassCastException if parseNotificationFleshData yields
            // another type; that error, like a parse error, lands in the catch below.
            try {
                //处理点击拦截器
                val interceptorList = Processor.getClickInterceptorList(2)
                val clickProcessChain = ClickChain(
                        ContextProvider.getContext(),
                        pushData.parseNotificationFleshData() as PushData,
                        channel,
                        isPassThrough,
                        interceptorList
                )
                clickProcessChain.apply {
                    // Params are copied before proceed so the chain's interceptors and handlers
                    // can read them; pairs are put in order, so a repeated key keeps its last
                    // value, and an empty vararg adds nothing.
                    deliverParam.putAll(params)
                }
                clickProcessChain.proceed()
            } catch (tr: Throwable) {
                PushLogcat.e("KwaiPushSDK", "CurrentProcessorManager click call error! channel:$channel json: $pushData", tr)
                // Every Throwable in this block, including one thrown while the chain runs, is
                // reported as a data parse failure for this payload and channel.
                PushLogger.getActionEvent().onParseDataMsgFailed(pushData, tr, channel)
            }
        }
    }

    /**
     * sdk行为控制
     */
    @JvmStatic
    fun commandProcess(commandData: String, channel: Channel, vararg params: Pair<String, String>) {
        PushLogcat.i("KwaiPushSDK", "CurrentProcessorManager commandProcess call! current process:${ContextProvider.getContext().processName} " +
                "channel:$channel json: $commandData")
        runOnUiThread {
            try {
                // Same flow as clickNotification, but the string is parsed with parseShellData and
                // cast to CommandData, and the chain takes no pass-through flag.
                val interceptorList = Processor.getCommandInterceptorList(2)
                val commandChain = CommandChain(
                        ContextProvider.getContext(),
                        commandData.parseShellData() as CommandData,
                        channel,
                        interceptorList
                )
                commandChain.apply {
                    deliverParam.putAll(params)
                }
                commandChain.proceed()
            } catch (tr: Throwable) {
                PushLogcat.e("KwaiPushSDK", "CurrentProcessorManager commandProcess error!! channelIndex:${channel.ordinal} " +
                        "data:$commandData", tr)
                // A Throwable may carry no message, so null is replaced by an empty string before
                // the internal error is logged.
                val msg = tr.message
                PushLogger.getInternalEvent().logSdkInternalError("tag_error_aidl_error", msg ?: "", tr,
                        "method" to "commandProcess",
                        "channelIndex" to channel.ordinal.toString(),
                        "data" to commandData)
            }
        }
    }

    /**
     * 展示通知
     */
    @JvmStatic
    fun showNotification(
            pushData: String,
            channel: Channel,
            vararg params: Pair<String, String>
    ) {
        PushLogcat.i("KwaiPushSDK", "CurrentProcessorManager notificationProcess call! current process:${ContextProvider.getContext().processName} " +
                "channel:$channel json: $pushData")
        runOnUiThread {
            try {
                // Unlike the click path, the payload is parsed with parseShellData before the cast
                // to PushData.
                val interceptorList = Processor.getNotificationInterceptorList(2)
                val notificationProcessChain = NotificationChain(
                        ContextProvider.getContext(),
                        pushData.parseShellData() as PushData,
                        channel,
                        interceptorList = interceptorList
                )
                notificationProcessChain.apply {
                    deliverParam.putAll(params)
                }
                notificationProcessChain.proceed()
            } catch (tr: Throwable) {
                // Here the failure is reported before it is logged, the reverse of the click path;
                // in both paths nothing is rethrown.
                PushLogger.getActionEvent().onParseDataMsgFailed(pushData, tr, channel)
                PushLogcat.e("KwaiPushSDK", "CurrentProcessorManager notificationProcess error! channel:$channel json: $pushData", tr)
            }
        }
    }
}
