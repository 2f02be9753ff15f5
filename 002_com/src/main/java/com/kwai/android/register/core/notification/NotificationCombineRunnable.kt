/*
 * Flushes the combine buffer filled by NotificationCombineInterceptor: it takes and clears the
 * buffered chains, sorts them, keeps at most combineShowNum of them for display and reports the
 * rest as cancelled. It starts display by proceeding the first kept chain now and handing the
 * remainder to NotificationCombineNextRunnable. The kept list is a sublist view of the sorted
 * copy, so removals by either runnable change that shared list.
 */
package com.kwai.android.register.core.notification

import android.os.Handler
import android.os.Looper
import com.kwai.android.common.config.PushPreference
import com.kwai.android.common.utils.PushLogcat
import com.kwai.android.pushlog.PushLogger
import com.kwai.android.register.core.ext.abs
import java.util.concurrent.TimeUnit

object NotificationCombineRunnable : Runnable {

    override fun run() {
        try {
            NotificationCombineInterceptor.lastReceiveMills = 0

            val copy =
                NotificationCombineInterceptor.combineList.toMutableList()
            val copyAll =
                NotificationCombineInterceptor.combineList.toMutableList()
            // Both copies are taken before clearing, so chains added after this point go into the
            // emptied buffer and are not part of this batch.
            NotificationCombineInterceptor.combineList.clear()
            if (copy.isEmpty()) {
                return
            }
            // 处理的通知队列
            val combineQueue = copy.apply { sortWith(NotificationCombineComparator) }

            // The preference is capped by the queue size and floored at 0: with combineShowNum 3
            // and 5 chains, 3 are kept and 2 dropped, and a negative setting keeps none.
            val showNumCoerceAtMost =
                PushPreference.combineShowNum.coerceAtMost(combineQueue.size).coerceAtLeast(0)
            PushLogcat.i(
                "KwaiPushSDK",
                "combine notification runnable is running...showNumCoerce: $showNumCoerceAtMost " +
                    "dropSize: ${combineQueue.size - showNumCoerceAtMost}"
            )
            // 上报合并推送大小
            PushLogger.getActionEvent().onNotificationCombine(
                showNumCoerceAtMost.toLong(),
                combineQueue.size - showNumCoerceAtMost.toLong(),
                PushPreference.combineBarrierMills,
                PushPreference.combineShowNum.toLong()
            )

            // 处理队列
            val pQueue = combineQueue.subList(0, showNumCoerceAtMost)

            // 处理的通知队列，和原来的通知队列做差集，超出展示数量的会被直接drop掉，不展示
            copyAll.removeAll(pQueue)
            // removeAll relies on NotificationChain equality to leave only the chains that were
            // not kept. Each of these is reported as cancelled with code 9 and an empty map in
            // place of its deliver parameters.
            val dropQueue = copyAll
            dropQueue.forEach { notifyChain ->
                PushLogcat.i(
                    "KwaiPushSDK",
                    "combine notification pushid:${notifyChain.pushData.pushId} " +
                            "showid:${notifyChain.pushData.showId} " +
                            "showidHash:${notifyChain.pushData.showId?.hashCode()?.abs()} " +
                            "channel:${notifyChain.channel.name}"
                )
                PushLogger.getActionEvent().onShowNotifyCancel(
                    notifyChain.channel,
                    notifyChain.pushData,
                    "combine notification is dropped",
                    9,
                    mutableMapOf()
                )
            }

            // When nothing is kept, pQueue is empty and no chain is shown or scheduled.
            pQueue.removeFirstOrNull()?.let { chain ->
                // 延迟一个10s～60s的一个时间，进行队列的处理；出队列后发送到通知栏展示的流程
                val delay = (10..60).random()
                PushLogcat.i(
                    "KwaiPushSDK",
                    "combine notification runnable next processor is moving on! " +
                        "channel:${chain.channel} " +
                            "pushid:${chain.pushData.pushId} " +
                            "showid:${chain.pushData.showId} " +
                            "showidHash:${chain.pushData.showId?.hashCode()?.abs()} " +
                            "nextDelay:${TimeUnit.SECONDS.toMillis(delay.toLong())}"
                )
                // The random delay drawn above sets the gap between this chain and the next one
                // taken from pQueue.
                chain.proceed()
                // 通过Handler延时执行，处理队列中的下一条通知
                Handler(Looper.getMainLooper()).postDelayed(
                    NotificationCombineNextRunnable(pQueue),
                    TimeUnit.SECONDS.toMillis(delay.toLong())
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
